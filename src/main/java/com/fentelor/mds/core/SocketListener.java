/*
 * Receives the result of BluetoothConnectThread.run(): the connected socket, or null when
 * connecting failed.
 */
package com.fentelor.mds.core;

import android.bluetooth.BluetoothSocket;

public interface SocketListener {

	void manageConnectedSocket(BluetoothSocket socket);

}
