/*
 * Runs the import of a downloaded vehicle zip on its own thread, then cleans up and notifies: the
 * task is dropped from the manager, the zip is removed, a broadcast carries the final state in
 * DownLoadData, and a success can be passed on to the callback through the manager's handler.
 */
package com.fentelor.mds.download;

import android.content.Context;
import android.content.Intent;

import com.fentelor.mds.model.DownLoadData;
import com.fentelor.mds.model.DownloadInfo;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * Imports a vehicle package whose zip was already fully received: unzips and imports it, drops
 * the task and the zip, broadcasts the outcome and, when asked, reports the success to the
 * callback on the manager's thread.
 */
class DownloadTask extends Thread {
	private final DownloadManager manager;
	private final DownloadInfo info;
	private final Context context;
	private final DownLoadData data;
	private final RequestCallBack callBack;
	private final ResponseInfo responseInfo;
	private final boolean report;

	DownloadTask(DownloadManager manager, DownloadInfo info, Context context, DownLoadData data,
			RequestCallBack callBack, ResponseInfo responseInfo, boolean report) {
		this.manager = manager;
		this.info = info;
		this.context = context;
		this.data = data;
		this.callBack = callBack;
		this.responseInfo = responseInfo;
		this.report = report;
	}

	@Override
	public void run() {
		// The boolean result decides both the stored state and whether a success is reported.
		boolean ok = DownloadManager.importVehicleData(info.getFileSavePath(), info.getFileVehicleNum(), info.getFileVersion(),
				info.getFileSecret(), info.getZipUncompressFile(), info.getIfBuy(), info.isNewDownLoad(), info.isRelease());
		info.setState(ok ? HttpHandler.State.SUCCESS : HttpHandler.State.FAILURE);
		try {
			// Removal runs after success and failure alike; a database error is only logged, so
			// the file deletion and broadcast still happen.
			manager.removeDownload(info);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		// The zip is deleted whatever the import result.
		new File(info.getFileSavePath()).delete();
		data.setState(info.getState());
		data.setZip(false);
		// Receivers find the updated DownLoadData under the extra "downLoadData".
		context.sendBroadcast(new Intent("com.fentelor.mds.downloadbrocast").putExtra("downLoadData", data));
		if (ok && report && callBack != null) {
			// Message 0 carries the callback and response, so onSuccess runs on the handler's
			// thread instead of this one.
			manager.handler.obtainMessage(0, new UpdateDownLoad(callBack, responseInfo)).sendToTarget();
		}
	}
}
