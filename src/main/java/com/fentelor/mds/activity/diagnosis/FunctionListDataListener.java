package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

// Data callback for the function list; updates are ignored.
class FunctionListDataListener implements UIShowDataCallback {
	/**
	 * Back link only; onShowDataUpdate does nothing.
	 */
	final FunctionListServiceConnection owner;
	FunctionListDataListener(FunctionListServiceConnection owner) { this.owner = owner; }

	@Override
	public void onShowDataUpdate(UIShowData data) { }
}
