/*
 * Receives the bind and unbind callbacks for the data service and stores or clears the service
 * reference on the C90Application it was built with, logging each event.
 */
package com.fentelor.mds;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.service.DataServiceBinder;

class ApplicationServiceConnection implements ServiceConnection {
	ApplicationServiceConnection(C90Application Application) {
		this.application = Application;
	}

	final C90Application application;
	public void onServiceConnected(ComponentName namecomp, IBinder service) {
		DiagnosisLogger.logInfo("==C90Application", "-----bindService-----");
		// The cast needs the bound service to return a DataServiceBinder; any other binder type
		// throws ClassCastException here.
		application.dataService = ((DataServiceBinder) service)
				.getDataService();
	}

	public void onServiceDisconnected(ComponentName paramComponentName) {
		DiagnosisLogger.logInfo("==C90Application", "-----unbindService-----");
		application.dataService = null;
	}
}
