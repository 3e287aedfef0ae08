/*
 * Cancel button handler for a connection dialog: it dismisses the dialog, closes the data service
 * link and marks the application as not connected.
 */
package com.fentelor.mds.dialog2;

import android.content.DialogInterface;

/**
 * 取消连接蓝牙对话框  取消按钮 点击事件监听类
 */
class CancelConnectListener implements DialogInterface.OnClickListener {

	final StatusDialogManager owner;

	CancelConnectListener(StatusDialogManager owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.app.getDataService().disConn();
		this.owner.app.setConnected(false);
	}
}
