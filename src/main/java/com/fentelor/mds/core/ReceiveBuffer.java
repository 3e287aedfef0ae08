/*
 * Holds one process-wide 128-byte receive queue in static fields: append() adds bytes at the end,
 * and consume() drops bytes from the front.
 */
package com.fentelor.mds.core;

import java.util.Arrays;

public class ReceiveBuffer {
    public static int offset = 0;
    public static int length = 0;

    public static byte[] data = new byte[128];

    public static void clear() {
        Arrays.fill(data, (byte) 0);
        offset = 0;
        length = 0;
    }

    public static void consume(int n) {
        length -= n;
        if (length == 0) {
            Arrays.fill(data, (byte) 0);
        }
        else {
            // The remaining bytes move to the start of a fresh array: with length 10, consume(4)
            // moves old bytes 4–9 to 0–5 and leaves length 6.
            byte[] buffer = new byte[128];
            Arrays.fill(buffer, (byte) 0);
            System.arraycopy(data, n, buffer, 0, length);
            data =  buffer;
        }
    }

    public static void append(byte[] buffer, int len) {
        // A chunk that would go past 128 bytes is dropped whole, not truncated.
        if (length + len > 128) {
            DiagnosisLogger.logDebug("JaneDoe", "缓冲区已满，不再添加");
            return;
        }
        System.arraycopy(buffer, 0, data, length, len);
        length += len;
    }
}
