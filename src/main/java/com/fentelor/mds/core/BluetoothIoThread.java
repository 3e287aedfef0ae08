/*
 * Reads length-prefixed frames from a connected Bluetooth socket on its own thread and hands each
 * one to a BluetoothDataListener, while write() sends raw bytes on the caller's thread. run()
 * polls the input stream every 2 ms. It reads a 3-byte header and then the rest of the frame into
 * one reused 10240-byte buffer. cancel() stops the loop and closes the socket.
 */
package com.fentelor.mds.core;

import android.bluetooth.BluetoothSocket;

import com.fentelor.mds.service.DataService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BluetoothIoThread extends Thread {

	//输入输出流
	private final InputStream inputStream;
	private final OutputStream outputStream;
	private final BluetoothSocket socket;
	private boolean running = false;
	private BluetoothDataListener listener;

	/**
	 * Static flag shared by all instances; while false, run() waits without reading.
	 */
	public static volatile boolean readEnabled = true;

	public BluetoothIoThread(BluetoothSocket sock, BluetoothDataListener listener) {		
		socket = sock;
		//得到输入输出流对象
		InputStream in = null;
		OutputStream out = null;		
		// Errors while getting the streams are swallowed, which leaves the streams null.
		try {
			in = socket.getInputStream();
			out = socket.getOutputStream();
		} catch (IOException e) { }
		
		this.inputStream = in;
		this.outputStream = out;
		this.listener = listener;
	}
	
	/**
	 * 取消数据传输线程
	 */
	public void cancel(){

		try {
			running = false;
			socket.close();
		} catch (IOException e) {			
			e.printStackTrace();
		}
	}
	
	/**
	 * 将数据写入蓝牙模块
	 * @param buffer
	 */
	public void write(byte[] buffer, int length){
		try {
			DataService.WriteToLog(buffer, length, 0);
			outputStream.write(buffer, 0, length);
			DiagnosisLogger.logInfo("Send", "WriteSuccess");
		} catch (IOException e) {
			DiagnosisLogger.logInfo("Send", "---1 error--- ");
		}
	}
	@Override
	public void run() {
		byte[] buffer = new byte[10240];
		int count = 0;
		running = true;
		while(running){
		    try {
		    	// Reads only bytes already there, and the flag after them: a reply to a flasher that
		    	// cleared the flag is left on the socket for it.
		    	if(inputStream.available() == 0 || !readEnabled) {
					java.util.concurrent.locks.LockSupport.parkNanos(2000000L); // 2 ms till the next look
					continue;
				}
				count = 0;
		    	do {
					count += inputStream.read(buffer, count, 3 - count);
				} while(count < 3);
		    	// The header's second and third bytes give the big-endian total frame length,
		    	// header included: bytes 00 01 02 give 258, so 255 more bytes are read.
		    	int flagLen = buffer[2] & 0xff;		    	
				int frameLen = flagLen | ((buffer[1] << 8) & 0xFF00);
				// A length beyond the 10240-byte buffer ends the thread for good.
				if (frameLen > buffer.length) {
					running = false;
					DiagnosisLogger.logError("Recv", "frameLen:Error");
					break;
				}
				do {
					count += inputStream.read(buffer, count, frameLen - count);
				} while(count < frameLen);
				// A frame whose first byte is 0 is passed whole. Any other frame is passed without
				// its three header bytes and its final byte, so a 258-byte frame gives offset 3
				// and length 254.
				DiagnosisLogger.logInfo("Recv", "RecvSuccess");
				// 将收到的数据交给监听者
				if (buffer[0] == 0x00) {// 读数据流
					DataService.WriteToLog(buffer, frameLen, 1);
					listener.bluetoothData(1, buffer, 0, count);
				} else {
					DataService.WriteToLog(buffer, frameLen, 1);
					listener.bluetoothData(1, buffer, 3, count - 4);
				}
										
			} catch (IOException e) {				
				DiagnosisLogger.logInfo("Recv", "---error---");
				e.printStackTrace();
				// Status 2 tells the listener that reading failed; the loop then exits.
				listener.bluetoothData(2, buffer, 0, count);			
				break;
			}
		}
	}
}
