/*
 * Starts the download once MdsFramDownLoadDlg binds to the download service. The binder is stored
 * on the activity, and its service is fetched and given the download object, the application
 * context and the activity's progress handler. startDownload is then called.
 */
package com.fentelor.mds.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.service.MdsDownloadBinder;

class DownloadServiceConnection implements ServiceConnection {
	final MdsFramDownLoadDlg activity;

	DownloadServiceConnection(MdsFramDownLoadDlg activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.activity.service = (MdsDownloadBinder) service;
		if (this.activity.service == null) {
			DiagnosisLogger.logInfo("com.fentelor.mds", "-----mbinderd--null---------");
			return;
		}
		this.activity.downloadService = this.activity.service.getMdsDownloadService();
		// A download object already set on the service is kept; the activity's own download is
		// supplied only when none is set.
		if (this.activity.downloadService.getDiagnosis() == null) {
			this.activity.downloadService.setDiagnosis(this.activity.download);
		}
		this.activity.downloadService.setContext(this.activity.getApplicationContext());
		this.activity.downloadService.setHandler(this.activity.handler);
		// Called after setHandler, so progress messages have a handler to go to.
		this.activity.downloadService.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
