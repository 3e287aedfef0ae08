/*
 * Turns login result codes into UI actions for LoginActivity. Code 0 prepares the user, resets and
 * saves the session, and starts PersonalInfoThread with the activity's handler. Codes 1 to 7 queue
 * 9998 and show an error toast. Code 8 opens UpdateData and closes the login screen. Codes 9997
 * and 9998 show and hide the shared loading dialog, and LoginThread posts 9997 before its request.
 */
package com.fentelor.mds.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.PersonalInfoThread;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.LoadingDialog;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent();
		String messagetemp;
		switch (msg.what) {
			case 0:
				this.activity.prepareUser();
				this.activity.resetSession();
				this.activity.saveSession("1");
				// The guid that LoginThread stored in pendingText and the customer number from
				// AppConfig.postalCode form the personal info request.
				messagetemp = "&customerno=" + AppConfig.postalCode + "&guid=" + this.activity.pendingText;
				new Thread(new PersonalInfoThread(this.activity.context, messagetemp, this.activity.handler)).start();
				break;
			case 1:
				this.activity.handler.sendEmptyMessage(9998);
				Toast.makeText(this.activity.getApplicationContext(), R.string.connect_server_failed, 0).show();
				break;
			case 2:
				this.activity.handler.sendEmptyMessage(9998);
				Toast.makeText(this.activity.getApplicationContext(), R.string.user_not_exist, 0).show();
				break;
			case 3:
				this.activity.handler.sendEmptyMessage(9998);
				Toast.makeText(this.activity.getApplicationContext(), R.string.user_status_failed, 0).show();
				break;
			case 4:
				this.activity.handler.sendEmptyMessage(9998);
				Toast.makeText(this.activity.getApplicationContext(), R.string.band_max_number, 0).show();
				break;
			case 5:
				this.activity.handler.sendEmptyMessage(9998);
				Toast.makeText(this.activity.getApplicationContext(), R.string.work_end, 0).show();
				break;
			case 6:
				this.activity.handler.sendEmptyMessage(9998);
				Toast.makeText(this.activity.getApplicationContext(), R.string.login_failed, 0).show();
				break;
			case 7:
				this.activity.handler.sendEmptyMessage(9998);
				Toast.makeText(this.activity.getApplicationContext(), R.string.login_failed, 0).show();
				break;
			case 8:
				intent.setClass(this.activity.getApplicationContext(), UpdateData.class);
				intent.putExtra("guid", this.activity.pendingText);
				// bindFlag holds the VCI count from the login reply. With a count of zero, the
				// fixed default number is sent instead of the number stored in preferences.
				if (this.activity.bindFlag == 0) {
					intent.putExtra("VCINUM", "000000000000");
				} else {
					intent.putExtra("VCINUM", this.activity.prefs.getVciNumber());
				}
				// Persists the VCI list from the login reply before leaving the screen.
				NetworkUtils.saveVciList(this.activity.tempList, this.activity.context);
				intent.putExtra("inwhat", 2);
				this.activity.handler.sendEmptyMessage(9998);
				this.activity.startActivity(intent);
				// Finishing after starting UpdateData takes the login screen off the back stack.
				this.activity.finish();
				break;
			case 9997:
				LoadingDialog.showDialog(this.activity, "", true, false, null);
				break;
			case 9998:
				LoadingDialog.dismissDialog();
				break;
		}
	}
}
