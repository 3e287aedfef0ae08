/*
 * Handler for the change-email screen whose only job is the loading dialog. Code 9997 opens it
 * with no text using the activity's context, 9998 dismisses it, and other codes do nothing.
 */
package com.fentelor.mds.activity.personal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.view.LoadingDialog;

@SuppressLint({ "HandlerLeak" })
class ChangeEmailHandler extends Handler {
	final ChangeEmailActivity activity;

	ChangeEmailHandler(ChangeEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 9997:
			LoadingDialog.showDialog(this.activity.context, "", false, false,
					null);
			break;
		case 9998:
			LoadingDialog.dismissDialog();
		}
	}
}
