/*
 * Exit confirmation handler for MainActivity that dismisses the activity's dialog and then ends
 * the whole process with System.exit(0).
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ExitDialogListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.dialog.dismiss();
		System.exit(0);
	}
}
