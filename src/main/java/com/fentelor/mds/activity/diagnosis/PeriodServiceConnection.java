/*
 * On binding, takes the service from the AnalyseBinder, gives it the period activity and registers
 * a PeriodDataCallback, which ignores updates. Disconnection does nothing, leaving analyseService
 * set.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

/**
 * 周期服务绑定连接类
 */
class PeriodServiceConnection implements ServiceConnection {
	final ShowMaintencePeriod period;

	PeriodServiceConnection(ShowMaintencePeriod period) {
		this.period = period;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder service) {
		period.analyseService = ((AnalyseBinder) service)
				.getService();
		period.analyseService.setActivity(period);
		period.analyseService.setShowDataCallback(new PeriodDataCallback(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}
}
