package com.fentelor.mds.model;

/** Out-parameter of ProtocolJNI.callInterface: the native side sets the reply frame. */
public class ByteArray {
	/**
	 * Null until the native call sets it, so read it only after that call.
	 */
	private byte[] byteArray;

	public byte[] getByteArray() {
		return byteArray;
	}
	public void setByteArray(byte[] byteArray) {
		this.byteArray = byteArray;
	}
}
