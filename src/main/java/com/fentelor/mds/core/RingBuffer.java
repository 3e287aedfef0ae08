/*
 * Byte FIFO over a fixed 100 KiB circular array, with reset, write and read all holding one
 * ReentrantLock so that producer and consumer threads can share it. write() refuses data that
 * would exceed the capacity, and read() returns null until enough bytes are buffered. Neither call
 * blocks.
 */
package com.fentelor.mds.core;

import java.util.Arrays;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RingBuffer {
    private byte[] buffer = new byte[100*1024];
    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();
    private final Condition notFull = lock.newCondition();
    private int writeIndex = 0;
    private int readIndex = 0;
    private int available = 0;

    /**
     * Only the indexes and the count are reset; old bytes stay in the array.
     */
    public void reset() {
        lock.lock();
        try {
          available = 0;
          writeIndex = 0;
          readIndex = 0;
        } finally {
            lock.unlock();
        }
    }
    public void write(byte[] buffer, int offset, int length) {
        lock.lock();
        try {
            if (available + length > 100*1024) {
                DiagnosisLogger.logInfo("Error", "ProolData");
                return;
            }
            // On wrap, the tail fills up to index length-2 and the rest goes to 0. For example,
            // writeIndex 102390 with 20 bytes puts 9 bytes at 102390–102398 and 11 at 0–10,
            // leaving writeIndex at 11.
            if (writeIndex + length >= this.buffer.length) {
                if (writeIndex == this.buffer.length - 1) {
                    System.arraycopy(buffer, offset, this.buffer, 0, length);
                    writeIndex = length;
                } else {
                    System.arraycopy(buffer, offset, this.buffer, writeIndex, this.buffer.length - 1 - writeIndex);
                    System.arraycopy(buffer, offset + this.buffer.length - 1 - writeIndex, this.buffer, 0, length - (this.buffer.length - 1 - writeIndex));

                    writeIndex = length - (this.buffer.length - 1 - writeIndex);
                }
            } else {
                System.arraycopy(buffer, offset, this.buffer, writeIndex, length);

                writeIndex += length;
            }
            available += length;
        } finally {
            lock.unlock();
        }
    }
    public byte[] read(int count) {
        lock.lock();
        try {
            if (available < count)
                return null;
            byte[] buffer;
            // This mirrors write's wrap rule, so the bytes come back in order: reading 20 bytes
            // from readIndex 102390 takes 9 from the tail and 11 from the start, then leaves
            // readIndex at 11.
            if (readIndex + count >= this.buffer.length) {
                byte[] first = Arrays.copyOfRange(this.buffer, 0, count - (this.buffer.length - 1 - readIndex));
                byte[] second = Arrays.copyOfRange(this.buffer, readIndex, this.buffer.length - 1);

                buffer = Arrays.copyOf(second, second.length + first.length);

                System.arraycopy(first, 0, buffer, second.length, first.length);
                readIndex = first.length;
            } else {
                buffer = Arrays.copyOfRange(this.buffer, readIndex, readIndex + count);
                readIndex += count;
            }
            available -= count;
            return buffer;
        } finally {
            lock.unlock();
        }
    }
}
