/*
 * Closes AuthPhoneActivity's error dialog through the activity's dialog field, which
 * showErrorDialog sets before showing it.
 */
package com.fentelor.mds.activity.findpassword;

import android.content.DialogInterface;

/** 错误提示框的关闭事件 */
class DismissListener implements DialogInterface.OnClickListener {
	final AuthPhoneActivity activity;
	DismissListener(AuthPhoneActivity authPhoneActivity) {
		this.activity = authPhoneActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}
}
