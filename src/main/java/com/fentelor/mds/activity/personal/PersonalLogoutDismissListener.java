/*
 * Confirm-button listener for logout. It closes the activity's dialog, then starts
 * PersonalLogoutThread to carry out the logout off the main thread.
 */
package com.fentelor.mds.activity.personal;

import android.content.DialogInterface;

class PersonalLogoutDismissListener implements DialogInterface.OnClickListener {
	final PersonalActivity activity;

	PersonalLogoutDismissListener(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.dialog.dismiss();
		new PersonalLogoutThread(activity).start();
	}
}
