/*
 * Forwards each data update to the MDS list dialog's handleUIData.
 */
package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

class MDSListDataListener implements UIShowDataCallback {
	final MDSListServiceConnection owner;

	MDSListDataListener(MDSListServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onShowDataUpdate(UIShowData data) {
		owner.dlg.handleUIData(data);
	}
}
