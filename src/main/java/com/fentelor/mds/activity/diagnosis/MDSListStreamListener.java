/*
 * Passes each data item the service shows to the MDS list dialog's sendData.
 */
package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.UIShowDataListener;
import com.fentelor.mds.model.UIShowData;

class MDSListStreamListener implements UIShowDataListener {
	final MDSListServiceConnection owner;

	MDSListStreamListener(MDSListServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onShowData(UIShowData data) {
		owner.dlg.sendData(data);
	}
}
