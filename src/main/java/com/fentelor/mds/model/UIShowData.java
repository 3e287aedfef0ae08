/*
 * Serializable variant of a data segment that uses a List instead of a Vector and adds a title
 * leader, table rows, vehicle info and a function id. Unlike UIReturnData.getLabel, this getLabel
 * returns null if null was set.
 */
package com.fentelor.mds.model;

import java.io.Serializable;
import java.util.List;

/**
 * 数据包数据段的数据结构
 */
public class UIShowData implements Serializable {
	/**
	 * Serializing writes listShowValue, listRow and titleLeader as well, so their contents and
	 * IntentTitleLeader must be serializable or writing throws NotSerializableException.
	 */
	private static final long serialVersionUID = 4546445178190027442L;
	private int nType; // 数据包数据段数据类型
	private List listShowValue; // 数据包数据段数据，解析时进行赋值
	private String strLabel = ""; // 控件文本内容

	private IntentTitleLeader titleLeader; // 标题信息

	private List listRow; // 表格的行信息

	private String vehicle_info; // 车型信息
	private String FunctionID; // 功能号信息

	public String getFunctionID() {
		return FunctionID;
	}

	public String getLabel() {
		return strLabel;
	}

	/**
	 * The row list is null until setRowInfo is called.
	 */
	public List getRowInfo() {
		return listRow;
	}

	public IntentTitleLeader getTitleLeader() {
		return titleLeader;
	}

	public int getType() {
		return nType;
	}

	/**
	 * Named like the Vector accessor in UIReturnData, but it returns the List.
	 */
	public List getVectorValue() {
		return listShowValue;
	}

	public String getVehicle_info() {
		return vehicle_info;
	}

	public void setFunctionID(String functionID) {
		FunctionID = functionID;
	}

	public void setLabel(String strLabel) {
		this.strLabel = strLabel;
	}

	public void setRowInfo(List listRow) {
		this.listRow = listRow;
	}

	public void setTitleLeader(IntentTitleLeader titleLeader) {
		this.titleLeader = titleLeader;
	}

	public void setType(int nType) {
		this.nType = nType;
	}

	public void setVectorValue(List listShowValue) {
		this.listShowValue = listShowValue;
	}

	public void setVehicle_info(String vehicle_info) {
		this.vehicle_info = vehicle_info;
	}

}
