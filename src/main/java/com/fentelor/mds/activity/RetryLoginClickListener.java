/*
 * Dialog button handler that retries login by starting a fresh LoginThread for the activity, then
 * dismisses the dialog.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class RetryLoginClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	RetryLoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new LoginThread(this.activity).start();
		dialog.dismiss();
	}
}
