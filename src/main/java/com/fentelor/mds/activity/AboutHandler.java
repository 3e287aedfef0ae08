/*
 * Handles result messages for AboutActivity. Every message first dismisses the shared loading
 * dialog. Code 0 then runs the activity's version check, codes 1 and 2 show network error toasts,
 * and code 7 reports that the app is up to date.
 */
package com.fentelor.mds.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.view.LoadingDialog;

class AboutHandler extends Handler {
	final AboutActivity activity;

	AboutHandler(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent();
		LoadingDialog.dismissDialog();
		switch (msg.what) {
			case 0:
				this.activity.checkVersion();
				break;
			case 1:
				Toast.makeText(this.activity, R.string.internet_exception, 0).show();
				break;
			case 2:
				Toast.makeText(this.activity, this.activity.getResources().getString(R.string.network_off), 0)
						.show();
				break;
			case 7:
				Toast.makeText(this.activity, R.string.up_to_date, 0).show();
		}
	}
}
