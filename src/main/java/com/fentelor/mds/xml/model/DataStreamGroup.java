/*
 * Describes one data stream group: ID, caption, a visibility flag kept as a string, a map of its
 * data streams and a map of nested sub-groups, which lets groups form a tree.
 */
package com.fentelor.mds.xml.model;

import java.util.Map;

/**
 * 该对象放数据流组的信息。其中包括数据流的显示名称、字段、以及数据流等信息等
 * 
 *
 */
public class DataStreamGroup
{
    /**
     * 包括数据流显示名称、字段、以及数据流集合等等。
     */
    public DataStreamGroup()
    {}

    /**
     * iD字段
     */
    private String strID;

    /**
     * 显示字段
     */
    private String strCaption;

    /**
     * 可见性标记
     */
    private String visible;

    public Map getMapDataStream()
    {
        // Both maps are null until set and are stored and returned by reference, so changes made
        // through a getter show up in this group.
        return mapDataStream;
    }

    public Map getMapSubDataStreamGroup()
    {
        return mapSubDataStreamGroup;
    }

    public String getStrCaption()
    {
        return strCaption;
    }

    public String getStrID()
    {
        return strID;
    }

    public String getVisible()
    {
        // The flag is returned exactly as stored; nothing here parses it to a boolean.
        return visible;
    }

    public void setMapDataStream(Map mapDataStream)
    {
        this.mapDataStream = mapDataStream;
    }

    public void setMapSubDataStreamGroup(Map mapSubDataStreamGroup)
    {
        this.mapSubDataStreamGroup = mapSubDataStreamGroup;
    }

    public void setStrCaption(String strCaption)
    {
        this.strCaption = strCaption;
    }

    public void setStrID(String strID)
    {
        this.strID = strID;
    }

    public void setVisible(String visible)
    {
        this.visible = visible;
    }

    /**
     * 该数据流组下的数据流。
     */
    private Map mapDataStream;

    /**
     * 主要是放子数据流组的集合。
     */
    private Map mapSubDataStreamGroup;
}
