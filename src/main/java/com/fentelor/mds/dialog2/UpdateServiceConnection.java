/*
 * Binds the update dialog to the download service. On connect it takes the service from the binder
 * and either hands it the dialog's download2 and starts a fresh download, or adopts the service's
 * existing download2 and restarts it. In both cases the dialog's handler is set as the service's
 * handler.
 */
package com.fentelor.mds.dialog2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.service.AppDownloadBinder;

class UpdateServiceConnection implements ServiceConnection {

	final UpdateLoadingDialog owner;

	UpdateServiceConnection(UpdateLoadingDialog param) {
		this.owner = param;
	}

	public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
		// 获取到 AppDownloadBinder 的对象实例
		this.owner.downloadServiceConnector = (AppDownloadBinder) iBinder;
		if (this.owner.downloadServiceConnector == null) {
			DiagnosisLogger.logInfo("com.fentelor.mds", "-----mbinderd--null---------");
		} else {
			DiagnosisLogger.logInfo("com.fentelor.mds", "-----mbinderd----------");
			this.owner.downloadService = this.owner.downloadServiceConnector.getAppDownLoadService();
			// A null bean means the service holds no download yet, and this is the only path that
			// also sets the service's context.
			if (this.owner.downloadService.getBean() == null) {
				this.owner.downloadService.setBean(this.owner.download2);
				this.owner.downloadService.setContext(this.owner.getApplicationContext());
				this.owner.downloadService.setHandler(this.owner.handler);
				this.owner.downloadService.startDownload();
			} else {
				// Adopting the service's bean lets the button listener and the progress handler
				// read the running download's state. restartDownload is called before
				// startDownload.
				this.owner.download2 = this.owner.downloadService.getBean();
				this.owner.downloadService.setBean(this.owner.download2);
				this.owner.downloadService.setHandler(this.owner.handler);
				this.owner.downloadService.restartDownload();
				this.owner.downloadService.startDownload();
			}
		}
	}

	public void onServiceDisconnected(ComponentName componentName) {
	}
}
