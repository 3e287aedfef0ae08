/*
 * UI-thread step posted by CountdownTimerTask; it calls the builder's tick() through the task.
 */
package com.fentelor.mds.dialog;

class CountdownRunnable implements Runnable {
	final CountdownTimerTask owner;

	CountdownRunnable(CountdownTimerTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.tick();

	}

}
