package com.fentelor.mds.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * Keeps the one DownloadManager of the app. The first getDownloadManager starts this service, so
 * stopping it (on exit) cancels and saves the running downloads.
 */
public class DownloadService extends Service {
	private static DownloadManager downloadManager;

	/**
	 * Synchronized so two first calls create one manager and start the service only once.
	 */
	public static synchronized DownloadManager getDownloadManager(Context context) {
		if (downloadManager == null) {
			context.startService(new Intent(context, DownloadService.class));
			downloadManager = new DownloadManager(context);
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// A failing onExit is only logged, so the service still finishes its own destroy.
		if (downloadManager != null) {
			try {
				downloadManager.onExit();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		super.onDestroy();
	}
}
