/*
 * On binding, stores the service from the AnalyseBinder in the wave dialog, gives it the dialog as
 * its activity and registers a WaveDataCallback. It then calls the dialog's onError, after the
 * service and callback are in place. Disconnection does nothing.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

/**
 *波形服务绑定连接类
 */
class WaveServiceConnection implements ServiceConnection {
    final ShowDataStreamWaveDlg dialog;

    WaveServiceConnection(ShowDataStreamWaveDlg dialog) {
        this.dialog = dialog;
    }

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder service) {
        dialog.analyseService = ((AnalyseBinder) service)
        .getService();
        dialog.analyseService.setActivity(dialog);
        dialog.analyseService.setShowDataCallback(new WaveDataCallback(this));
        dialog.onError();
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}
}
