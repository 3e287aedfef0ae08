/*
 * Confirm handler that dismisses the dialog and sends a broadcast with the disconnect action from
 * the given activity. No link is closed here; only receivers registered for that action react to
 * it.
 */
package com.fentelor.mds.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * 发送断开蓝牙连接 对话框  确认按钮 点击事件监听类
 */
class SendDisconnectBroadcastListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	final StatusDialogManager owner;

	SendDisconnectBroadcastListener(StatusDialogManager owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.setAction("com.jbt.mds.choosefunctionactivity.bluetooth.disconnect");
		this.activity.sendBroadcast(intent);
	}
}
