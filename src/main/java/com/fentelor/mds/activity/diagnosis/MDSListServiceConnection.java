/*
 * Once the analyse service binds, stores it on the MDS list dialog and registers four listeners
 * that forward data, stream values, function units and reset events to that dialog.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

class MDSListServiceConnection implements ServiceConnection {
	final MDSListDlg dlg;

	MDSListServiceConnection(MDSListDlg dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		dlg.analyseService = ((AnalyseBinder) service).getService();
		dlg.analyseService.setActivity(dlg);
		// The two setShowDataCallback calls pass different callback types, UIShowDataCallback here
		// and ShowDataCallback at the last call.
		dlg.analyseService.setShowDataCallback(new MDSListDataListener(this));
		dlg.analyseService.setUIShowDataListener(new MDSListStreamListener(this));
		dlg.analyseService.setFunctionItemListener(new MDSListFunctionListener(this));
		dlg.analyseService.setShowDataCallback(new MDSListResetListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

}
