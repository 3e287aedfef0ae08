/*
 * Holds an id, a default value and an untyped map from keys to values. It performs no lookup
 * itself, and all three stay null until their setters are called.
 */
package com.fentelor.mds.xml.model;

import java.util.Map;

public class SwitchFormula {

	private String strID;
	private String strDefaultValue;
	private Map mapKeyToValue;
	
	public SwitchFormula() {
	}

	public Map getMapKeyToValue() {
		return mapKeyToValue;
	}

	public String getStrDefaultValue() {
		return strDefaultValue;
	}

	public String getStrID() {
		return strID;
	}

	public void setMapKeyToValue(Map mapKeyToValue) {
		this.mapKeyToValue = mapKeyToValue;
	}

	public void setStrDefaultValue(String strDefaultValue) {
		this.strDefaultValue = strDefaultValue;
	}

	public void setStrID(String strID) {
		this.strID = strID;
	}
}
