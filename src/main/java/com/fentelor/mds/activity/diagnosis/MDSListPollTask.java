package com.fentelor.mds.activity.diagnosis;

import java.util.TimerTask;

// Reads the data stream once whenever a refresh has been requested.
class MDSListPollTask extends TimerTask {
	final MDSListDlg dlg;

	MDSListPollTask(MDSListDlg dlg) {
		this.dlg = dlg;
	}

	@Override
	public void run() {
		// Each tick reads at most once; the flag is cleared before the read, so a request set
		// while reading is kept for a later tick.
		if (dlg.refreshFlag) {
			dlg.refreshFlag = false;
			dlg.readDataStream();
		}
	}
}
