/*
 * Dialog button handler for LoginActivity dialogs that simply dismisses the clicked dialog, with
 * no further action.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class LoginDismissClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginDismissClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
