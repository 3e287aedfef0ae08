/*
 * Timer tick that calls the wave dialog's onSuccess only while it is running and ready, then
 * clears ready so each update is drawn once.
 */
package com.fentelor.mds.activity.diagnosis;

import java.util.TimerTask;

/**
 * 刷新任务
 */
class WaveRefreshTask extends TimerTask {
	final ShowDataStreamWaveDlg owner;

	WaveRefreshTask(ShowDataStreamWaveDlg owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.running && owner.ready) {
			owner.onSuccess();
			owner.ready = false;
		}
	}
}
