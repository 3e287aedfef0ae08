/*
 * Serializable holder for a title string and a raw map. Its only behaviour is get and set, and the
 * map's key and value types are unchecked.
 */
package com.fentelor.mds.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 跳转页面所携带的参数的头尾
 * 
 */
public class IntentTitleLeader implements Serializable {

	private Map mapLeader;
	private String titleString;

	public Map getMapLeader() {
		return mapLeader;
	}

	public String getTitleString() {
		return titleString;
	}

	public void setMapLeader(Map mapLeader) {
		this.mapLeader = mapLeader;
	}

	public void setTitleString(String titleString) {
		this.titleString = titleString;
	}

}
