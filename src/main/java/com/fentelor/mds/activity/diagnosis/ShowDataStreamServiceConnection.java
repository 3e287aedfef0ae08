/*
 * Once the analyse service binds, stores it on the data stream dialog, gives it the dialog, and
 * registers a callback that updates the dialog's stream values.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

class ShowDataStreamServiceConnection implements ServiceConnection {
	final ShowDataStreamDataDlg dlg;

	ShowDataStreamServiceConnection(ShowDataStreamDataDlg dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be an AnalyseBinder, or the cast throws ClassCastException.
		dlg.analyseService = ((AnalyseBinder) service).getService();
		dlg.analyseService.setActivity(dlg);
		dlg.analyseService.setShowDataCallback(new ShowDataStreamDataListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
