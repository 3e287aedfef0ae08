/*
 * Turns Bluetooth broadcasts into messages for the dialog's handler. Each found device goes out as
 * message 0, and a device whose name starts with "VCI" goes out as message 1 once it finishes
 * bonding. Discovery-finished is only logged. Messages go through owner.handler, so every list
 * change is made in BluetoothDialogHandler rather than in this receiver.
 */
package com.fentelor.mds.dialog2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.fentelor.mds.core.DiagnosisLogger;

/**
 * 蓝牙对话框  广播接收器 监听发现新设备  以及分已配对设备和未配对设备录入信息
 */
class BluetoothDiscoveryReceiver extends BroadcastReceiver {

	final BluetoothDialog owner;

	BluetoothDiscoveryReceiver(BluetoothDialog param) {
		this.owner = param;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// 发现新设备
			BluetoothDevice foundDevice = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			DiagnosisLogger.logInfo("com.fentelor.mds",
					"----------device---------" + foundDevice.getAddress() + "  " + foundDevice.getName());
			int bondState = foundDevice.getBondState();
			Message foundMessage = new Message();
			// Found devices in the BOND_NONE and BOND_BONDED states are sent the same way, while a
			// device that is still bonding produces no message.
			switch (bondState) {
				case BluetoothDevice.BOND_NONE: // 设备未配对
					foundMessage.what = 0;
					foundMessage.obj = foundDevice;
					owner.handler.sendMessage(foundMessage);
					break;
				case BluetoothDevice.BOND_BONDED: // 设备已配对
					foundMessage.what = 0;
					foundMessage.obj = foundDevice;
					owner.handler.sendMessage(foundMessage);
					break;
			}
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {     //蓝牙设备匹配变化的广播事件
			BluetoothDevice changedDevice = (BluetoothDevice) intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			String deviceName = changedDevice.getName();
			// The name must be non-null and start with "VCI". The indexOf test runs first, so
			// names shorter than three characters never reach substring.
			if ((deviceName != null) && (deviceName.indexOf("VCI") >= 0)
					&& ("VCI".equals(deviceName.substring(0, 3)))) {
				int changedState = changedDevice.getBondState();
				switch (changedState) {
					// 12 is BluetoothDevice.BOND_BONDED; any other state of a changed device is
					// ignored.
					case 12: // 设备配对完成
						Message bondedMessage = new Message();
						bondedMessage.what = 1;
						bondedMessage.obj = changedDevice;
						owner.handler.sendMessage(bondedMessage);
						break;
				}
			}
		} else {
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				DiagnosisLogger.logInfo("com.fentelor.mds", "----------finish---------");
			}
		}
	}
}
