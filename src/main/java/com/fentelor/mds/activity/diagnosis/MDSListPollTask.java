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
		// Each tick reads at most once and then clears the flag until someone sets it again.
		if (dlg.refreshFlag) {
			dlg.readDataStream();
			dlg.refreshFlag = false;
		}
	}
}
