/*
 * Serializable bundle of two raw maps and two raw lists. It only stores and returns them, so their
 * element types are unchecked and each stays null until its setter runs.
 */
package com.fentelor.mds.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LoadIntentInfo implements Serializable {
	private Map mapUrl;
	private Map mapState;
	private List list;
	private List listDevice;

	public List getList() {
		return list;
	}

	public List getListDevice() {
		return listDevice;
	}

	public Map getMapState() {
		return mapState;
	}

	public Map getMapUrl() {
		return mapUrl;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setListDevice(List listDevice) {
		this.listDevice = listDevice;
	}

	public void setMapState(Map mapState) {
		this.mapState = mapState;
	}

	public void setMapUrl(Map mapUrl) {
		this.mapUrl = mapUrl;
	}

}
