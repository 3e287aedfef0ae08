/*
 * Receives display data from the analyse service for MeasuredActivity. It passes the data to
 * showMeasuredData, refreshes the adapter and sets needReset, which SamplingTask checks.
 */
package com.fentelor.mds.activity;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

class MeasuredDataListener implements UIShowDataCallback {
	final AnalyseServiceConnection owner;

	MeasuredDataListener(AnalyseServiceConnection owner) {
		this.owner = owner;
	}

	@Override
	public void onShowDataUpdate(UIShowData showData) {
		this.owner.activity.showMeasuredData(showData);
		this.owner.activity.adapter.notifyDataSetChanged();
		this.owner.activity.needReset = true;
	}
}
