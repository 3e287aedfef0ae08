/*
 * Timer task whose run() executes on the Timer thread and posts a CountdownRunnable to the UI
 * thread; the builder's context must be an Activity for this cast.
 */
package com.fentelor.mds.dialog;

import android.app.Activity;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
	final CountdownDialogBuilder owner;

	CountdownTimerTask(CountdownDialogBuilder owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		((Activity) owner.context).runOnUiThread(new CountdownRunnable(this));

	}

}
