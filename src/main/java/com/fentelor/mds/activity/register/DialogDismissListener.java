/*
 * Dialog button listener that dismisses the dialog stored on the phone registration activity, not
 * the dialogInterface passed to onClick.
 */
package com.fentelor.mds.activity.register;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final RegisterPhoneActivity activity;

	DialogDismissListener(final RegisterPhoneActivity activity0) {
		activity = activity0;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, int position) {
		activity.dialog.dismiss();
	}
}
