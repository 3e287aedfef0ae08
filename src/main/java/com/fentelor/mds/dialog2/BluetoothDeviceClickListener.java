/*
 * Handles a tap on a device in the Bluetooth list. It ignores taps that come too soon after the
 * last one and makes sure the adapter is on. It then drops any current link and starts a
 * connection to the tapped device using its saved pairing pin. It reads and writes fields of the
 * owning BluetoothDialog, and it gives the data service a new StatusDialogManager to report
 * connection status.
 */
package com.fentelor.mds.dialog2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fentelor.mds.core.DiagnosisLogger;

import java.util.Map;

/**
 * 蓝牙设备列表项 点击事件监听类
 */
class BluetoothDeviceClickListener implements AdapterView.OnItemClickListener {

	final BluetoothDialog owner;

	BluetoothDeviceClickListener(BluetoothDialog param) {
		this.owner = param;
	}

	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> adapterView, View paramView, int position, long paramLong) {
		// Taps less than one second after the last accepted tap are ignored, because
		// lastActionTime is shared owner state. For example, a tap at 1500 ms after one at 1000 ms
		// differs by 500, so nothing happens.
		if (System.currentTimeMillis() - this.owner.lastActionTime > 1000L) {
			this.owner.lastActionTime = System.currentTimeMillis();
			// 服务当前未在连接中时，先断开原有连接，再建立新的连接
			if (!this.owner.dataService.isbConnecting()) {
				BluetoothDevice device = (BluetoothDevice) this.owner.deviceList.get(position);
				DiagnosisLogger.logInfo("com.fentelor.mds", "bluetoothDevice name=" + device.getName());
				// When Bluetooth is off, only the system enable request starts and no connection
				// is tried, so the user has to tap the device again after enabling.
				if (!owner.bluetoothAdapter.isEnabled()) {
					Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
					intent.putExtra("android.bluetooth.adapter.extra.DISCOVERABLE_DURATION", 300);
					this.owner.startActivity(intent);
				} else {
					if (this.owner.dataService != null) {
						this.owner.dataService.disConn();
						String varAddress = "";
						String pin = "";
						int i = 0;
						// If no saved entry matches, the tapped device's address is used and the
						// pin stays empty.
						for (; i < this.owner.savedDevices.size(); i++) {
							varAddress = ((Map) this.owner.savedDevices.get(i)).get("bluetoothadd").toString();
							if (varAddress.equals(device.getAddress())) {
								pin = ((Map) this.owner.savedDevices.get(i)).get("pairingpwd").toString();
								break;
							}
						}
						this.owner.dataService.setBluetoothAddr(device.getAddress());
						this.owner.dataService.setBluetoothPin(pin);
						this.owner.dataService.connectBluetoothForUserChoose(device);
						// A new status dialog manager is created for each connection attempt and
						// registered as the service's status UI listener.
						StatusDialogManager statusDialog = new StatusDialogManager(this.owner.context);  //蓝牙连接对话框
						this.owner.dataService.setBluetoothstatusUiListener(statusDialog);
					}
				}
			}
		}
	}
}
