/*
 * Timer task that posts an empty code-0 message each time it runs, so the countdown handler
 * advances one tick on its own thread.
 */
package com.fentelor.mds.activity.register;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final RegisterPhoneActivity activity;

	CountdownTask(final RegisterPhoneActivity activity0) {
		activity = activity0;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(0);
	}
}
