/*
 * Timer tick that calls onSuccess only while the owner is running and has fresh data, then clears
 * dataReady until the next update.
 */
package com.fentelor.mds.activity.diagnosis;

import java.util.TimerTask;

/**
 * 画表刷新数据定时器任务类
 */
class RefreshTimerTask extends TimerTask {
	final ShowDataStreamDataDlg owner;

	RefreshTimerTask(ShowDataStreamDataDlg owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.running && owner.dataReady) {
			owner.onSuccess();
			owner.dataReady = false;
		}
	}
}
