/*
 * Closes AuthUserActivity's error dialog through the activity's dialog field, which onError sets
 * before showing it, instead of the dialog argument.
 */
package com.fentelor.mds.activity.findpassword;

import android.content.DialogInterface;

/** 错误提示框的关闭事件 */
class UserDialogDismissListener implements DialogInterface.OnClickListener {
	final AuthUserActivity activity;

	UserDialogDismissListener(AuthUserActivity authUserActivity) {
		this.activity = authUserActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}

}
