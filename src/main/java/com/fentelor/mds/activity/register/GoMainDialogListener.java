/*
 * On a dialog button press, records the current user's state as the user name and "false" in
 * preferences and logs the user name. It then opens UpdateData with the stored guid, the VCI
 * number and an inwhat value of 5. Last, it finishes the registration activity and dismisses its
 * dialog.
 */
package com.fentelor.mds.activity.register;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.UpdateData;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;

class GoMainDialogListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	GoMainDialogListener(final RegisterActivity activity0) {
		activity = activity0;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, int position) {
		// The state string joins the name and the flag with a comma, for example "user1,false".
		activity.prefs.setUserState(AppConfig.currentUser
				.getUserName() + "," + "false");

		DiagnosisLogger.logDebug(activity.logTag,
				"==GoMainDlg__Username=" + AppConfig.currentUser.getUserName());

		Intent intent = new Intent();
		intent.setClass(activity, UpdateData.class);
		intent.putExtra("guid", activity.prefs.getGuid());
		intent.putExtra("VCINUM", activity.prefs.getVciNum());
		intent.putExtra("inwhat", 5);
		activity.startActivity(intent);
		activity.finish();
		activity.dialog.dismiss();
	}
}
