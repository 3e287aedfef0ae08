/*
 * Logout worker. It sends 100 to show the logging-out dialog, stops downloads off the main thread,
 * then sends 101 so the handler closes the dialog and calls logout2.
 */
package com.fentelor.mds.activity.personal;

import com.fentelor.mds.core.DiagnosisLogger;

class PersonalLogoutThread extends Thread implements Runnable {
	final PersonalActivity activity;

	PersonalLogoutThread(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		this.activity.handler.sendEmptyMessage(100);
		DiagnosisLogger.logInfo("=====", "=退出======00===");
		// Any exception from stopDownloads is dropped so that 101 is still sent.
		try {
			this.activity.stopDownloads();
		} catch (Exception localException) {
		}
		DiagnosisLogger.logInfo("=====", "=退出======00000000000000001===");
		if (this.activity.handler != null) {
			this.activity.handler.sendEmptyMessage(101);
		} else {
			DiagnosisLogger.logInfo("=====",
					"=退出======00000000000000001= null==");
		}

	}
}
