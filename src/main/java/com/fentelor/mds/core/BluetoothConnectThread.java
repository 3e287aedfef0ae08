/*
 * Opens an RFCOMM client socket to a remote Bluetooth device on a background thread and hands the
 * outcome to a SocketListener. A constructor stops discovery and creates the socket. run() then
 * connects it and finishes by passing the socket to manageConnectedSocket, or null when creation
 * or connecting failed. closeSocket() releases the socket from outside the thread.
 */
package com.fentelor.mds.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothConnectThread extends Thread{
	//Socket
	private BluetoothSocket socket;
	//蓝牙设备
	private BluetoothDevice device;
	private BluetoothAdapter adapter;
	//UUID
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private SocketListener listener;

	public BluetoothConnectThread(BluetoothDevice device, BluetoothAdapter adapter, SocketListener listener) {
		// If socket creation throws, socket stays null, which run() treats as a failed connection
		// and reports to the listener as null.
		try {
			this.listener = listener;
			this.adapter = adapter;
			this.device = device;			
			//通过地址得到BluetoothDevice  
			this.device = adapter.getRemoteDevice(this.device.getAddress());
			//停止蓝牙搜索
			adapter.cancelDiscovery();					
			//创建RFCOMM Socket
			this.socket = this.device.createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			e.printStackTrace();			
		}
	}
	
	public BluetoothConnectThread(String strAddress, BluetoothAdapter adapter, SocketListener listener) {
		try {
			this.listener = listener;
			this.adapter = adapter;
			//停止蓝牙搜索
			adapter.cancelDiscovery();
			//创建RFCOMM Socket
			this.socket = adapter.getRemoteDevice(strAddress).createRfcommSocketToServiceRecord(SPP_UUID);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void closeSocket(){
		try {
			if(socket!=null){
				socket.close();
				socket = null;
			}
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}
	
	@Override
	public void run() {
		try
		{
			// A socket that is already connected is closed and cleared here, so the connect below
			// is skipped and the listener receives null.
			if (socket != null) {
				if (socket.isConnected()) {
					try
					{
						if (socket != null) {
							socket.close();
							socket = null;
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			if (socket != null) {
				socket.connect();
			}
		}
		catch (IOException connectException)
		{
			connectException.printStackTrace();
			// After a failed connect the socket is closed and nulled, so the listener never
			// receives a half-open socket.
			try
			{
				if (socket != null) {
					socket.close();
					socket = null;
				}
			}
			catch (IOException closeSocketException)
			{
				closeSocketException.printStackTrace();
			}
		}
		//将连接结果（可能为null）交给监听者
		listener.manageConnectedSocket(socket);		
	}
}
