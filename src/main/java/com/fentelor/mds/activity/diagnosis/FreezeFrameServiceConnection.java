/*
 * Once the analyse service binds, stores it on the freeze frame dialog, gives it the dialog, and
 * registers a callback that ignores data updates.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

class FreezeFrameServiceConnection implements ServiceConnection {
	final FreezeFrameDTCDlg dlg;

	FreezeFrameServiceConnection(FreezeFrameDTCDlg dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The binder must be an AnalyseBinder, or the cast throws ClassCastException.
		dlg.analyseService = ((AnalyseBinder) service).getService();
		dlg.analyseService.setActivity(dlg);
		dlg.analyseService.setShowDataCallback(new FreezeFrameDataListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
