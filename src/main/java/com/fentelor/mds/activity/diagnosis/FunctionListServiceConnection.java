/*
 * Once the analyse service binds, stores it on the function list activity, gives it the activity,
 * and registers a callback that ignores data updates.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

class FunctionListServiceConnection implements ServiceConnection {
	final FunctionListActivity activity;
	FunctionListServiceConnection(FunctionListActivity activity) { this.activity = activity; }

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be an AnalyseBinder, or the cast throws ClassCastException.
		activity.analyseService = ((AnalyseBinder) service).getService();
		activity.analyseService.setActivity(activity);
		activity.analyseService.setShowDataCallback(new FunctionListDataListener(this));
	}
	@Override
	public void onServiceDisconnected(ComponentName name) { }
}
