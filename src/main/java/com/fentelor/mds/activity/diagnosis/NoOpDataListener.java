/*
 * Gives a DtcServiceConnection a UIShowDataCallback whose update method has no effect; the owner
 * reference is only stored.
 */
package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

// Data callback that ignores all updates.
class NoOpDataListener implements UIShowDataCallback {
	final DtcServiceConnection owner;

	NoOpDataListener(DtcServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onShowDataUpdate(UIShowData data) {
	}
}
