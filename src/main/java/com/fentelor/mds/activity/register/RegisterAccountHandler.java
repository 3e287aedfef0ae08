/*
 * Receives the result code posted by the account registration thread, on the handler's thread.
 * Code 0 shows a success toast and hands off to RegisterActivity with relate type 3 plus the
 * trimmed user name and password. Codes 1 to 4 only show an error toast, and other codes do
 * nothing.
 */
package com.fentelor.mds.activity.register;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;

class RegisterAccountHandler extends Handler {

	final RegisterAccountActivity activity;

	RegisterAccountHandler(final RegisterAccountActivity activity0) {
		super();
		activity = activity0;
	}

	@Override
	public void handleMessage(final Message msg) {
		Intent intent = new Intent();
		switch (msg.what) {
		case 0:
			Toast.makeText(activity.getApplicationContext(),
					R.string.resettelsucc, Toast.LENGTH_SHORT).show();
			intent.setClass(activity.getApplicationContext(),
					RegisterActivity.class);
			intent.putExtra("RELATE_DEVICE", 3);
			// The credentials are read from the input fields when the message arrives, so any
			// edits made during the request are what get passed on.
			intent.putExtra("Username", activity.usernameInput.getText()
					.toString().trim());
			intent.putExtra("Password", activity.passwordInput.getText()
					.toString().trim());
			activity.startActivity(intent);
			activity.finish();
			break;
		case 1:
			Toast.makeText(activity.getApplicationContext(),
					R.string.pwdwrong, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity.getApplicationContext(),
					R.string.telnouse, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity.getApplicationContext(),
					R.string.sysexception, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(activity.getApplicationContext(),
					R.string.networkerror, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
