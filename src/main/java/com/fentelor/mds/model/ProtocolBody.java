/*
 * Holds one packet data segment as a declared length plus the parsed values; the vector stays null
 * until parsing sets it.
 */
package com.fentelor.mds.model;

import java.util.Vector;

/**
 * 单段字节
 */
public class ProtocolBody {
	/**
	 * sLen is set separately from the vector, so it need not equal vectorValue.size().
	 */
	private int sLen; // 数据包数据段的长度
	private Vector vectorValue; // 数据包数据段数据，解析时进行赋值

	public Vector getVectorValue() {
		return vectorValue;
	}

	public int getsLen() {
		return sLen;
	}

	public void setVectorValue(Vector vectorValue) {
		this.vectorValue = vectorValue;
	}

	public void setsLen(int sLen) {
		this.sLen = sLen;
	}

}
