package com.fentelor.mds.util;

/** .bin files for the VCI are stored with every byte XORed with KEY. */
public class XorCodec {
	static final byte KEY = 0x5A;

	/** Decodes the first len bytes of buf in place. */
	public static void xorDecode(byte[] buf, int len) {
		// XOR undoes itself, so the same call also encodes. len must not exceed buf.length.
		for (int i = 0; i < len; i++) {
			buf[i] ^= KEY;
		}
	}
}
