/*
 * Turns the what codes from ServiceNoRequestRunnable into a toast and a callback, on the thread
 * whose Looper it was created on. Code 0 calls onSuccess without a toast. Codes 2, 3, 4, 5, 6 and
 * 9 each show their own message and call onError.
 */
package com.fentelor.mds.activity.personal;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;

@SuppressLint({ "HandlerLeak" })
class RequestResultHandler extends Handler {
	final ServiceNoRequestRunnable owner;

	RequestResultHandler(ServiceNoRequestRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			Toast.makeText(owner.context, R.string.error_1, 0).show();
			owner.callback.onError();
			break;
		case 3:
			Toast.makeText(owner.context, R.string.error_4, 0).show();
			owner.callback.onError();
			break;
		case 5:
			Toast.makeText(owner.context, R.string.error_9, 0).show();
			owner.callback.onError();
			break;
		case 6:
			Toast.makeText(owner.context, R.string.error_11, 0).show();
			owner.callback.onError();
			break;
		case 7:
			// Code 7 only shows the toast: neither onSuccess nor onError is called.
			Toast.makeText(owner.context, R.string.time_total_failed, 0).show();
			break;
		case 4:
			Toast.makeText(owner.context, R.string.sys_error, 0).show();
			owner.callback.onError();
			break;
		case 9:
			Toast.makeText(owner.context, R.string.network_timeout, 0).show();
			owner.callback.onError();
			break;
		case 0:
			owner.callback.onSuccess();
			break;
		}
	}
}
