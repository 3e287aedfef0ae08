/*
 * Handles messages for the Bluetooth dialog. Message 0 adds a discovered device to the visible
 * list, message 1 refreshes the list, and message 2 ends a search on timeout. It changes the
 * owner's deviceList and loaded flag, which the adapter and the button listeners also use.
 */
package com.fentelor.mds.dialog2;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.view.LoadingDialog;

import java.util.Map;

/**
 * 蓝牙对话框  异步消息处理类
 */
class BluetoothDialogHandler extends Handler {

	final BluetoothDialog owner;

	BluetoothDialogHandler(BluetoothDialog param) {
		this.owner = param;
	}

	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
			case 0:
				if(this.owner.deviceList != null) {
					// A device is listed only if it is not already present and its address matches
					// a saved entry's "bluetoothadd". Unknown devices are dropped, but the list is
					// still refreshed.
					if(!this.owner.deviceList.contains(message.obj)) {
						for(int i = 0; i < this.owner.savedDevices.size(); ++i) {
							if(((Map) this.owner.savedDevices.get(i)).get("bluetoothadd").toString().equals(((BluetoothDevice) message.obj).getAddress())) {
								this.owner.deviceList.add((BluetoothDevice) message.obj);
								break;
							}
						}
					}

					this.owner.adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				if(this.owner.deviceList != null) {
					this.owner.adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				DiagnosisLogger.logInfo("com.fentelor.mds", "----------time out---------");
				LoadingDialog.dismissDialog();
				this.owner.bluetoothAdapter.cancelDiscovery();
				// The empty-result message appears at most once, because loaded is set here and
				// stays set until something clears it again, as the retry and cancel buttons do.
				if(this.owner.deviceList != null && this.owner.deviceList.size() == 0 && !this.owner.loaded) {
					if(!((Activity) this.owner.context).isFinishing()) {
						this.owner.showMessageDialog(this.owner.getResources().getString(R.string.bluetooth_list_search_nothing));
					}
					this.owner.loaded = true;
				}
		}

	}
}
