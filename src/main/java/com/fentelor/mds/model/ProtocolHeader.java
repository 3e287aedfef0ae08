/*
 * Holds a packet header: the total length plus three single-byte flags for success, popup kind and
 * target UI. The accessors drop the n/bt prefixes of the fields.
 */
package com.fentelor.mds.model;

/**
 * 数据包头字节
 */
public class ProtocolHeader {
	/**
	 * All four fields default to 0, so an unset header reads as zero length with every flag 0.
	 */
	private int nTotalLen; // 数据包总长度
	private byte btSuccess; // 标志执行成功失败的数据
	private byte btTipState; // 标志显示那种弹出框标记
	private byte btJumpState; // 标志跳转到哪个UI

	public byte getJumpState() {
		return btJumpState;
	}

	public byte getSuccess() {
		return btSuccess;
	}

	public byte getTipState() {
		return btTipState;
	}

	public int getTotalLen() {
		return nTotalLen;
	}

	public void setJumpState(byte btJumpState) {
		this.btJumpState = btJumpState;
	}

	public void setSuccess(byte btSuccess) {
		this.btSuccess = btSuccess;
	}

	public void setTipState(byte btTipState) {
		this.btTipState = btTipState;
	}

	public void setTotalLen(int nTotalLen) {
		this.nTotalLen = nTotalLen;
	}

}
