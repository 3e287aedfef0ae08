package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

// Data callback for the freeze frame dialog; updates are ignored.
class FreezeFrameDataListener implements UIShowDataCallback {
	/**
	 * Only held as a back link; updates are dropped.
	 */
	final FreezeFrameServiceConnection owner;

	FreezeFrameDataListener(FreezeFrameServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onShowDataUpdate(UIShowData data) {
	}

}
