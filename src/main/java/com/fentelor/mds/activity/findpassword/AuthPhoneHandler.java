/*
 * Applies results posted by CountdownTask and SendCodeThread to AuthPhoneActivity on the thread it
 * is bound to: message 0 advances the resend countdown, 1 to 5 each show a toast, 6 opens the
 * error dialog, and other values are ignored.
 */
package com.fentelor.mds.activity.findpassword;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;

/** 重置密码时发送验证码 */
class AuthPhoneHandler extends Handler {
	final AuthPhoneActivity activity;
	AuthPhoneHandler(AuthPhoneActivity authPhoneActivity) {
		this.activity =authPhoneActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 倒计时
		case 0:
			// Labels run from 60s down to 1s; the tick after 1s finds 0 and resets the button.
			if (activity.countdown > 0) {
				activity.resendButton.setText(activity.countdown + "s");
			} else {
				activity.resetResendButton();
			}
			activity.countdown--;
			break;
		case 1: 
			Toast.makeText(activity.getApplicationContext(), R.string.message_a_i, 0).show();
			break;
		case 2:
			Toast.makeText(activity.getApplicationContext(), R.string.message_b_i, 0).show();
			break;
		case 3:
			Toast.makeText(activity.getApplicationContext(), R.string.message_c_i, 0).show();
			break;
		case 4:
			Toast.makeText(activity.getApplicationContext(), R.string.message_i, 0).show();
			break;
		case 5:
			Toast.makeText(activity.getApplicationContext(), R.string.message_changed, 0).show();
			break;
		case 6:
			activity.showErrorDialog();
			break;
		default:
			break;
		}
	}
}
