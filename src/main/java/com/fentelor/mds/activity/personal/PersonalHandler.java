/*
 * Main-thread dispatcher for the personal screen. It drives the logout dialog with 100 and 101,
 * starts the profile fetch with 12, and applies fetched data with 4. It also shows error toasts
 * and toggles the plain loading dialog with 9997 and 9998.
 */
package com.fentelor.mds.activity.personal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.view.LoadingDialog;

@SuppressLint({ "HandlerLeak" })
class PersonalHandler extends Handler {
	final PersonalActivity activity;

	PersonalHandler(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			LoadingDialog.showDialog(activity.context,
					activity.getString(R.string.logouting_dialog_msg), false,
					false, null);
			break;
		case 101:
			LoadingDialog.dismissDialog();
			// logout2 runs only after the logging-out dialog is dismissed, once
			// PersonalLogoutThread has finished stopping downloads.
			activity.logout2();
			break;
		case 12:
			// This builds the query string that PersonalInfoFetchThread posts, from the postal
			// code and the saved guid. It must be assigned before the thread starts, because the
			// thread reads userNameCache.
			String guid = activity.prefs.getGuid();
			activity.userNameCache = ("&customerno=" + AppConfig.postalCode
					+ "&guid=" + guid);
			new PersonalInfoFetchThread(activity).start();
			break;
		case 5:
			// Toast duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(activity, R.string.error_1, 0).show();
			break;
		case 6:
			Toast.makeText(activity, R.string.error_4, 0).show();
			break;
		case 7:
			Toast.makeText(activity, R.string.call_number_login_duplicate, 0)
					.show();
			break;
		case 8:
			Toast.makeText(activity, R.string.error_9, 0).show();
			break;
		case 4:
			// PersonalInfoFetchThread sends 4 only after it has stored userInfo, so both calls
			// read the freshly fetched fields.
			activity.showUserInfo();
			activity.saveUserInfo();
			break;
		case 9:
			Toast.makeText(activity, R.string.RESPONSE_FAIL, 0).show();
			break;
		case 9997:
			// Unlike the other dialog cases, this one passes the activity itself and true as the
			// first flag.
			LoadingDialog.showDialog(this.activity, "", true, false, null);
			break;
		case 9998:
			LoadingDialog.dismissDialog();
		}
	}
}
