/*
 * Runs on the Timer's thread, so each tick only posts message 0 to the activity's handler, which
 * changes the button on the main thread.
 */
package com.fentelor.mds.activity.findpassword;

import java.util.TimerTask;

/**倒计时重置按钮*/
class CountdownTask extends TimerTask {

	final AuthPhoneActivity activity;

	CountdownTask(AuthPhoneActivity authPhoneActivity) {
		this.activity = authPhoneActivity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
