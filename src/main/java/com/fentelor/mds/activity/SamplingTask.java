/*
 * Timer task that calls onError and clears needReset while the activity is running and needReset
 * is set, as MeasuredDataListener does on each update.
 */
package com.fentelor.mds.activity;

import java.util.TimerTask;

class SamplingTask extends TimerTask {
	final MeasuredActivity activity;

	SamplingTask(MeasuredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.running && this.activity.needReset) {
			this.activity.onError();
			this.activity.needReset = false;
		}
	}
}
