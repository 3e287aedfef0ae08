/*
 * When the service calls back, clears the full-send and refresh flags and stops the dialog's
 * refresh task.
 */
package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.ShowDataCallback;
import com.fentelor.mds.model.UIShowData;

class MDSListResetListener implements ShowDataCallback {
	final MDSListServiceConnection owner;

	MDSListResetListener(MDSListServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void handleShowData(UIShowData data) {
		owner.dlg.needsFullSend = false;
		owner.dlg.refreshFlag = false;
		owner.dlg.stopRefreshTask();
	}
}
