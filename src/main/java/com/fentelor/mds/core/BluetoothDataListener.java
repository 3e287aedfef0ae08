/*
 * Callback that BluetoothIoThread uses to deliver received frames or a read failure.
 */
package com.fentelor.mds.core;

public interface BluetoothDataListener {
	public void bluetoothData(int status, byte[] data, int offset, int length);
}
