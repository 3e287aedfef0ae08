/*
 * Pairs a segment of control IDs with a segment of control states; both stay null until set.
 */
package com.fentelor.mds.model;

/**
 * 双段字节
 */
public class ProtocolTwoBody {
	private ProtocolBody pbID; // 控件ID数组

	private ProtocolBody pbState; // 控件状态数组

	public ProtocolBody getIDData() {
		return pbID;
	}

	public ProtocolBody getStateData() {
		return pbState;
	}

	public void setIDData(ProtocolBody pbID) {
		this.pbID = pbID;
	}

	public void setStateData(ProtocolBody pbState) {
		this.pbState = pbState;
	}

}
