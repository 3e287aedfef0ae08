/*
 * Holds one data segment as a type code, a Vector of values and a control label. getLabel maps a
 * stored null to "", so readers never get null even though setLabel stores null as given.
 */
package com.fentelor.mds.model;

import java.util.Vector;

/**
 * 数据包数据段的数据结构
 */
public class UIReturnData {
	/**
	 * Defaults to 0, and the vector stays null until parsing assigns it.
	 */
	private int nType; // 数据包数据段数据类型
	private Vector vectorShowValue; // 数据包数据段数据，解析时进行赋值
	private String strLabel = ""; // 控件文本内容

	public String getLabel() {
		if (strLabel == null) {
			return "";
		}
		return strLabel;
	}

	public int getType() {
		return nType;
	}

	public Vector getVectorValue() {
		return vectorShowValue;
	}

	public void setLabel(String strLabel) {
		this.strLabel = strLabel;
	}

	public void setType(int nType) {
		this.nType = nType;
	}

	public void setVectorValue(Vector vectorShowValue) {
		this.vectorShowValue = vectorShowValue;
	}

}
