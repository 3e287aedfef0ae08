/*
 * Data callback registered by PeriodServiceConnection that ignores every update, so the period
 * screen takes no display data from the service.
 */
package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

/**
 * 周期回调类
 */
class PeriodDataCallback implements UIShowDataCallback {
	final PeriodServiceConnection connection;

	PeriodDataCallback(PeriodServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onShowDataUpdate(UIShowData uishowdata) {
	}
}
