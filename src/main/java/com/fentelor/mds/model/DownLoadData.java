/*
 * Serializable record that ties a download state to a group and child position, along with a zip
 * flag. Both positions default to 0, the flag to false and the state to null.
 */
package com.fentelor.mds.model;

import com.fentelor.mds.download.HttpHandler;

import java.io.Serializable;

public class DownLoadData implements Serializable{

	
	private int groupPosition;
	private int childPosition;
	private boolean isZip = false;
	private HttpHandler.State state;
	public int getChildPosition() {
		return childPosition;
	}
	public int getGroupPosition() {
		return groupPosition;
	}
	public HttpHandler.State getState() {
		return state;
	}
	public boolean isZip() {
		return isZip;
	}
	public void setChildPosition(int childPosition) {
		this.childPosition = childPosition;
	}
	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}
	public void setState(HttpHandler.State state) {
		this.state = state;
	}
	public void setZip(boolean isZip) {
		this.isZip = isZip;
	}
	@Override
	public String toString() {
		return "DownLoadData [groupPosition=" + groupPosition
				+ ", childPosition=" + childPosition + ", isZip=" + isZip
				+ ", state=" + state + "]";
	}
	
	
}
