/*
 * Button listener that dismisses whichever dialog delivered the click, and leaves the activity's
 * dialog field alone.
 */
package com.fentelor.mds.activity.personal;

import android.content.DialogInterface;

class PersonalDismissListener implements DialogInterface.OnClickListener {
	final PersonalActivity activity;

	PersonalDismissListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
