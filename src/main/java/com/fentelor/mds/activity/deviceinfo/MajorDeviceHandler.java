/*
 * Handles result messages for majorDeviceInfoActivity on its main thread. 9997 and 9998 show and
 * dismiss the loading dialog. 0 to 3 and 9999 first dismiss it, then 0 calls onSuccess and the
 * others show one of four messages. 4 starts a VciListLoader on a new thread. texttoshow only
 * carries the string from lookup to showMessage.
 */
package com.fentelor.mds.activity.deviceinfo;

import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.view.LoadingDialog;

class MajorDeviceHandler extends Handler {
	final majorDeviceInfoActivity activity;
	String texttoshow;

	MajorDeviceHandler(majorDeviceInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.handler.sendEmptyMessage(9998);
			activity.onSuccess();
			break;
		case 1:
			activity.handler.sendEmptyMessage(9998);
			texttoshow = activity.getResources().getString(
					R.string.certification_failed);
			activity.showMessage(texttoshow);
			break;
		case 2:
			activity.handler.sendEmptyMessage(9998);
			texttoshow = activity.getResources().getString(
					R.string.versionhint_id);
			activity.showMessage(texttoshow);
			break;
		case 3:
			activity.handler.sendEmptyMessage(9998);
			texttoshow = activity.getResources().getString(
					R.string.service_exceptions);
			activity.showMessage(texttoshow);
			break;
		case 4:
			activity.needsLogout = false;
			// The session string is rebuilt from deviceId here, so it is already set when the
			// loader thread starts.
			activity.sessionId = "&guid=" + activity.deviceId;
			VciListLoader generateThread = new VciListLoader(
					activity);
			new Thread(generateThread).start();
			break;
		case 9997:
			LoadingDialog.showDialog(activity, "", false, false, null);
			break;
		case 9998:
			LoadingDialog.dismissDialog();
			break;
		case 9999:
			activity.handler.sendEmptyMessage(9998);
			texttoshow = activity.getResources().getString(
					R.string.network_error);
			activity.showMessage(texttoshow);
			break;
		default:
			break;
		}

	}

}
