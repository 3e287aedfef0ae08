/*
 * Disconnect confirm handler: it dismisses the dialog, closes the data service link, clears the
 * connecting flag, marks the app disconnected and sets the reconnect count to zero.
 */
package com.fentelor.mds.dialog2;

import android.content.DialogInterface;

/**
 * 断开蓝牙确认按钮 点击事件监听类
 */
class DisconnectConfirmListener implements DialogInterface.OnClickListener {

	final StatusDialogManager owner;

	DisconnectConfirmListener(StatusDialogManager owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.app.getDataService().disConn();
		this.owner.app.getDataService().setbConnecting(false);
		this.owner.app.setConnected(false);
		this.owner.app.setReconnectCount(0);
	}
}
