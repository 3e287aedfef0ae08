/*
 * When the service reports a function unit, restarts the MDS list dialog's refresh task with that
 * unit and flags that request a full send and a refresh.
 */
package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.FunctionItemListener;
import com.fentelor.mds.xml.function.FunctionUnit;

class MDSListFunctionListener implements FunctionItemListener {
	final MDSListServiceConnection owner;

	MDSListFunctionListener(MDSListServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onFunctionItem(FunctionUnit functionUnit) {
		// Stopping first means the restarted task sees the new unit and flags.
		owner.dlg.stopRefreshTask();
		owner.dlg.initialUnit = functionUnit;
		owner.dlg.needsFullSend = true;
		owner.dlg.refreshFlag = true;
		owner.dlg.startRefreshTask();
	}
}
