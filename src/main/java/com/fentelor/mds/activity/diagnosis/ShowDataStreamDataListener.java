/*
 * Applies each data update to the data stream dialog's values, then marks the data as ready.
 */
package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

class ShowDataStreamDataListener implements UIShowDataCallback {
	final ShowDataStreamServiceConnection owner;

	ShowDataStreamDataListener(ShowDataStreamServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onShowDataUpdate(UIShowData data) {

		owner.dlg.updateStreamValues(data);
		// dataReady is set only after the values are updated, so a reader that sees it true also
		// sees the new values.
		owner.dlg.dataReady = true;
	}
}
