/*
 * Button listener that closes the activity's own dialog field, not the dialog passed to onClick,
 * so activity.dialog must be set by the time it fires.
 */
package com.fentelor.mds.activity.personal;

import android.content.DialogInterface;

class ChangeCallNumberDismissListener implements DialogInterface.OnClickListener {
	final ChangeCallNumberActivity activity;

	ChangeCallNumberDismissListener(ChangeCallNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}
}
