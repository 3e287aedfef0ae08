/*
 * Dialog button listener that closes the registration activity's stored dialog field and ignores
 * the interface and button position passed to onClick.
 */
package com.fentelor.mds.activity.register;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnClickListener {

	final RegisterActivity activity;

	/**
	 * 取消提示
	 * 
	 */
	ProgressDismissListener(final RegisterActivity activity0) {
		activity = activity0;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, int position) {
		activity.dialog.dismiss();
	}
}
