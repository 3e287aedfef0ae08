/*
 * Holds one parameter entry with a label, an integer type, a value, a name and a mode, all filled
 * in through setters after construction; name and mode read back as "" instead of null.
 */
package com.fentelor.mds.xml.model;

public class ParamInfo {

	private String strLabel;
	private int nType;
	private String strValue;
	private String strName;
	private String strMode;

	public ParamInfo() {
	}

	public String getLabel() {
		return strLabel;
	}

	public String getMode() {
		return strMode == null?"":strMode;
	}

	public String getStrName() {
		return strName == null?"":strName;
	}

	public int getType() {
		return nType;
	}

	public String getValue() {
		return strValue;
	}

	public void setLabel(String strLabel) {
		this.strLabel = strLabel;
	}

	public void setMode(String strMode) {
		this.strMode = strMode;
	}

	public void setStrName(String strName) {
		// Leading and trailing whitespace is removed, so setStrName("  a ") stores "a"; null is
		// stored as null and then reads back as "".
		this.strName = strName != null?strName.trim():strName;
	}

	public void setType(int nType) {
		this.nType = nType;
	}

	public void setValue(String strValue) {
		this.strValue = strValue;
	}

	@Override
	public String toString() {
		// Prints the raw fields, so an unset name or mode appears here as null even though the
		// getters return "".
		return "ParamInfo [strLabel=" + strLabel + ", nType=" + nType
				+ ", strValue=" + strValue + ", strName=" + strName
				+ ", strMode=" + strMode + "]";
	}

}
