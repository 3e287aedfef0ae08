/*
 * On binding, stores the service obtained from the AnalyseBinder in the DTC dialog and registers a
 * NoOpDataListener as its data callback. The cast requires the binder to be an AnalyseBinder.
 * Disconnection does nothing, so analyseService keeps its value.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

/**
 * 故障码诊断时的服务绑定连接类
 */
class DtcServiceConnection implements ServiceConnection {
	final DTCDlg dialog;

	DtcServiceConnection(DTCDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		dialog.analyseService = ((AnalyseBinder) service).getService();
		dialog.analyseService.setShowDataCallback(new NoOpDataListener(this));
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}
}
