/*
 * Wires MeasuredActivity to the analyse service once it binds. The binder yields the service,
 * which is stored on the activity and told about it. The service is then given a
 * MeasuredDataListener so that its data updates reach the activity's display.
 */
package com.fentelor.mds.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

class AnalyseServiceConnection implements ServiceConnection {
	final MeasuredActivity activity;

	AnalyseServiceConnection(MeasuredActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.activity.analyseService = ((AnalyseBinder) service).getService();
		this.activity.analyseService.setActivity(this.activity);
		this.activity.analyseService.setShowDataCallback(new MeasuredDataListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
