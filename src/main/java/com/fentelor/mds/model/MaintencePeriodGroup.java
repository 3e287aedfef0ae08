/*
 * Groups maintenance periods under an ID and a caption. The strings start empty, and the raw map
 * stays null until set, with unchecked key and value types.
 */
package com.fentelor.mds.model;

import java.util.Map;

public class MaintencePeriodGroup {
	private String strID = "";
	private String strCaption = "";
	private Map mapMaintencePeriod;

	public Map getMapMaintencePeriod() {
		return mapMaintencePeriod;
	}

	public String getStrCaption() {
		return strCaption;
	}

	public String getStrID() {
		return strID;
	}

	public void setMapMaintencePeriod(Map mapMaintencePeriod) {
		this.mapMaintencePeriod = mapMaintencePeriod;
	}

	public void setStrCaption(String strCaption) {
		this.strCaption = strCaption;
	}

	public void setStrID(String strID) {
		this.strID = strID;
	}

}
