/*
 * Serializable message for a download. It carries a length, a ZipInfo, a URL, group and child
 * positions, and a count map. It has only getters and setters, so each field stays at its default
 * until set: 0 for the numbers and null for the references.
 */
package com.fentelor.mds.model;

import java.io.Serializable;
import java.util.Map;

public class DownLoadMessage implements Serializable {

    /**
     * The length is an int, so it cannot hold values above Integer.MAX_VALUE.
     */
    private int length;
    private ZipInfo zipInfo;
    private String urlString;
    private int groupPosition;
    private int childPosition;
    /**
     * This is a raw Map, so key and value types are not checked and callers must cast what they
     * read. Serialization succeeds only if the map and its contents are themselves serializable.
     */
    private Map countMap;

    public int getChildPosition() {
        return childPosition;
    }

    public Map getCountMap() {
        return countMap;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getLength() {
        return length;
    }

    public String getUrlString() {
        return urlString;
    }

    public ZipInfo getZipInfo() {
        return zipInfo;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public void setCountMap(Map countMap) {
        this.countMap = countMap;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public void setZipInfo(ZipInfo zipInfo) {
        this.zipInfo = zipInfo;
    }

}
