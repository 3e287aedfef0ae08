/*
 * Retry button handler that recreates the data service connection, marks the app connected and
 * resets the reconnect count to the owner's retryLimit. It then shows a waiting dialog on the top
 * activity.
 */
package com.fentelor.mds.dialog2;

import android.app.Activity;
import android.content.DialogInterface;

import com.fentelor.mds.R;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.view.WaitingDialog;

/**
 * 连接蓝牙重试对话框 重试按钮 点击事件监听类
 */
class ConnectRetryListener implements DialogInterface.OnClickListener {

	final StatusDialogManager owner;

	ConnectRetryListener(StatusDialogManager param) {
		this.owner = param;
	}

	public void onClick(DialogInterface confirmDialog, int which) {
		confirmDialog.dismiss();
		this.owner.app.getDataService().createConn();
		this.owner.app.setConnected(true);
		this.owner.app.setReconnectCount(this.owner.retryLimit);
		try {
			Activity activity = this.owner.app.getTopActivity();
			DataService service = this.owner.app.getDataService();
			if(activity != null && service != null) {
				WaitingDialog.showDialog(activity, activity.getString(R.string.str_toast_vci_update), false, false, (DialogInterface.OnCancelListener) null);
				// Message 90 reaches the service's handler 500 ms after the waiting dialog is
				// shown; any exception thrown in this block is ignored.
				service.getHandler().sendEmptyMessageDelayed(90, 500L);
			} else if(activity.getClass().getSimpleName().equals("BluetoothDialog")) {
				activity.finish();
			}
		} catch (Exception e) {
			;
		}
	}
}
