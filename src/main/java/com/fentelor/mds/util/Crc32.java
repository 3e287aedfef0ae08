package com.fentelor.mds.util;

import java.util.zip.CRC32;

public class Crc32 {
	/** The CRC-32 of data, as 4 bytes, most significant first. */
	public static byte[] compute(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		long v = crc.getValue();
		// Most significant byte first. For example, 0x12345678 gives 12 34 56 78. Each cast keeps
		// the low 8 bits.
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}
}
