/*
 * Runs on the thread that owns the handler and turns message codes into UI updates on the phone
 * registration screen. Code 0 is the countdown tick, which labels the send button with the seconds
 * left. Codes 1 to 7 come from the verification code request: each resets the send button, then
 * shows a toast or, for code 6, a retry dialog.
 */
package com.fentelor.mds.activity.register;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;

/**
 * 倒计时消息处理
 * 
 */
class CountdownHandler extends Handler {
	final RegisterPhoneActivity activity;

	CountdownHandler(final RegisterPhoneActivity activity0) {
		super();
		activity = activity0;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			// While countdown is positive the button shows it, so 5 shows "5s". At zero or below
			// the button is reset. The decrement runs after either branch, so later ticks keep
			// taking the reset branch.
			if (activity.countdown > 0) {
				activity.sendCodeButton.setText(activity.countdown + "s");
			} else
				activity.resetSendButton();
			activity.countdown--;
			break;
		case 1:
			activity.resetSendButton();
			Toast.makeText(activity.getApplicationContext(),
					R.string.pwdwrong, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			activity.resetSendButton();
			Toast.makeText(activity.getApplicationContext(),
					R.string.resetpwd_param_miss, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			activity.resetSendButton();
			Toast.makeText(activity.getApplicationContext(),
					R.string.resetpwd_telnofail, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			activity.resetSendButton();
			Toast.makeText(activity.getApplicationContext(),
					R.string.sysexception, Toast.LENGTH_SHORT).show();
			break;
		case 5:
			activity.resetSendButton();
			Toast.makeText(activity.getApplicationContext(),
					R.string.networkerror, Toast.LENGTH_SHORT).show();
			break;
		case 6:
			activity.resetSendButton();
			activity.showRetryDialog();
			break;
		case 7:
			activity.resetSendButton();
			Toast.makeText(activity.getApplicationContext(),
					R.string.network_connect_time_out, Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}
}
