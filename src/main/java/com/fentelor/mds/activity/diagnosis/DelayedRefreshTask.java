/*
 * Runs a deferred onError on the data-stream dialog: if pendingRestart is 0 it first sleeps 500 ms
 * and sets it to 1, and onError runs either way.
 */
package com.fentelor.mds.activity.diagnosis;

/**
 * 延时刷新任务
 */
class DelayedRefreshTask implements Runnable {
	final ShowDataStreamDataDlg owner;

	DelayedRefreshTask(ShowDataStreamDataDlg owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
        if (owner.pendingRestart == 0) {
            try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            owner.pendingRestart = 1;
        }
        owner.onError();
	}
}
