package com.fentelor.mds.util;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;

import java.util.List;

/**
 * After the VCI connects: reads its versions and, when a newer downloaded SDK firmware (else APP
 * firmware) fits it, flashes that file. Posts message 91 to the handler when done.
 */
public class BinSyncHandler {
	/**
	 * The handler recognises the end of the sync by this value.
	 */
	static final int MSG_SYNC_DONE = 91;
	private final Context context;
	private final BluetoothSocket socket;
	private final Handler handler;

	public BinSyncHandler(Context context, BluetoothSocket socket, Handler handler) {
		this.context = context;
		this.socket = socket;
		this.handler = handler;
	}

	/** Runs on its own thread, as it waits on the socket. */
	public void startBinSync() {
		// Kept off the caller's thread, since reading the VCI blocks.
		new Thread(new Runnable() {
			public void run() {
				// Sent here only when no flash started. Otherwise the progress callback sends it.
				if (!sync()) {
					handler.sendEmptyMessage(MSG_SYNC_DONE);
				}
			}
		}).start();
	}

	/** True when a flash was started; its end (onDisconnect) sends the message. */
	private boolean sync() {
		String binType = context.getString(R.string.app_bin_plugin_name);
		VciFlasher flasher = new VciFlasher();
		try {
			// APP firmware is checked only when there is no SDK update.
			List updates = flasher.checkBinUpdate(binType, socket, "SDK");
			if (updates == null || updates.isEmpty()) {
				updates = flasher.checkBinUpdate(binType, socket, "APP");
			}
			if (updates == null || updates.isEmpty()) {
				return false;
			}
			flasher.setListener(new ProgressCallback() {
				public void onProgress(int progress) {
					// Each onProgress call sends the message.
					handler.sendEmptyMessage(MSG_SYNC_DONE);
				}
			});
			flasher.startReadThread(updates, socket).start();
			return true;
		} catch (Exception e) {
			DiagnosisLogger.logError("BinSyncHandler", "VCI firmware check failed: " + e);
			return false;
		}
	}
}
