/*
 * Button listener that dismisses the activity's own dialog field rather than the dialog passed to
 * onClick.
 */
package com.fentelor.mds.activity.personal;

import android.content.DialogInterface;

class PersonalCancelListener implements DialogInterface.OnClickListener {
	final PersonalActivity activity;

	PersonalCancelListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
	}
}
