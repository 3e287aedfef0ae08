/*
 * Tracks one DownloadInfo through its download lifecycle and decides what follows when the
 * transfer ends. A single DownLoadData is reused for every broadcast and carries the list group
 * and child positions plus a zip flag set when stored progress equals a non-zero file length.
 * Loading ticks broadcast only once the transfer reports completion. A failure is sorted by stored
 * progress: a finished file that still exists is passed to a new DownloadTask, a partial one is
 * left in place as cancelled, and other cases are removed from the manager, with a full re-add
 * through manager.addDownload if that handling throws. When unzipping finishes, the record and
 * archive are removed and a final cancel event is sent.
 */
package com.fentelor.mds.download;

import android.content.Intent;
import android.os.Bundle;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.DownLoadData;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

/**
 * Wraps a caller's RequestCallBack. Each event stores the handler's state on the DownloadInfo,
 * persists it, forwards to the delegate, then broadcasts a DownLoadData snapshot on
 * "com.fentelor.mds.downloadbrocast".
 */
public class DownloadCallback extends RequestCallBack {
    final DownloadManager manager;
    private RequestCallBack delegate;

    private DownloadInfo downloadInfo;
    private DownLoadData downLoadData;

    /**
     * The null check always passes at construction, so each callback owns exactly one DownLoadData
     * for its whole life.
     */
    DownloadCallback(DownloadManager manager, DownloadInfo downloadInfo, RequestCallBack callBack) {
        this.manager = manager;
        delegate = callBack;
        this.downloadInfo = downloadInfo;
        if (downLoadData == null) {
            downLoadData = new DownLoadData();
        }
    }

    public RequestCallBack getDelegate() {
        return delegate;
    }

    public void setDelegate(RequestCallBack delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object getUserTag() {
        // The user tag lives on the delegate; without one, reads give null and writes are dropped.
        return delegate == null ? null : delegate.getUserTag();
    }

    @Override
    public void setUserTag(Object userTag) {
        if (delegate != null) delegate.setUserTag(userTag);
    }

    @Override
    public void onStart() {

        // When no handler is attached, the DownloadInfo keeps its previous state and that is what
        // gets saved and broadcast.
        HttpHandler httpHandler = downloadInfo.getHandler();
        if (httpHandler != null) {
            downloadInfo.setState(httpHandler.getState());
        }
        try {
            manager.db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (delegate != null) {
            delegate.onStart();
        }

        try {
            Intent intent = new Intent();
            intent.setAction("com.fentelor.mds.downloadbrocast");
            Bundle bundle = new Bundle();
            downLoadData.setState(downloadInfo.getState());
            downLoadData.setGroupPosition(downloadInfo.getGroupPosition());
            downLoadData.setChildPosition(downloadInfo.getChildPosition());
            // Marks the broadcast as zip when an earlier run already finished: progress 500 of
            // fileLength 500 sets it, while progress 0 of fileLength 0 does not.
            if (downloadInfo.getProgress() != 0 && downloadInfo.getProgress() == downloadInfo.getFileLength()) {
                downLoadData.setZip(true);
            } else {
                downLoadData.setZip(false);
            }
            bundle.putSerializable("downLoadData", downLoadData);
            intent.putExtras(bundle);
            DownloadManager.context.sendBroadcast(intent);
        } catch (Exception e) {
            DiagnosisLogger.logInfo("==DownloadManager", "=发送广播失败==");
        }
    }

    @Override
    public void onCancelled() {
        HttpHandler httpHandler = downloadInfo.getHandler();
        if (httpHandler != null) {
            downloadInfo.setState(httpHandler.getState());
        }
        try {
            manager.db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (delegate != null) {
            delegate.onCancelled();
        }
        try {
            Intent intent = new Intent();
            intent.setAction("com.fentelor.mds.downloadbrocast");
            Bundle bundle = new Bundle();
            downLoadData.setState(downloadInfo.getState());
            downLoadData.setGroupPosition(downloadInfo.getGroupPosition());
            downLoadData.setChildPosition(downloadInfo.getChildPosition());
            bundle.putSerializable("downLoadData", downLoadData);
            intent.putExtras(bundle);
            DownloadManager.context.sendBroadcast(intent);
        } catch (Exception e) {
            DiagnosisLogger.logInfo("==DownloadManager", "=发送广播失败==");
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        DiagnosisLogger.logInfo("===下载下载 ========", "=total==" + total + "==current==" + current + "==isUploading==" + isUploading);
        HttpHandler httpHandler = downloadInfo.getHandler();
        if (httpHandler != null) {
            downloadInfo.setState(httpHandler.getState());
        }

        // A total of 0 keeps the previously stored file length, so a later complete check still
        // compares with a real size.
        if (total != 0) {
            downloadInfo.setFileLength(total);
        }
        downloadInfo.setProgress(current);
        try {
            manager.db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (delegate != null) {
            delegate.onLoading(total, current, isUploading);
        }

        // Only the final tick broadcasts; for example current 500 of total 500 sends a zip
        // broadcast, while 499 of 500 or 0 of 0 send nothing.
        if (current != 0 && current == total) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.fentelor.mds.downloadbrocast");
                Bundle bundle = new Bundle();
                downLoadData.setState(downloadInfo.getState());
                downLoadData.setGroupPosition(downloadInfo.getGroupPosition());
                downLoadData.setChildPosition(downloadInfo.getChildPosition());
                downLoadData.setZip(true);
                bundle.putSerializable("downLoadData", downLoadData);
                intent.putExtras(bundle);
                DownloadManager.context.sendBroadcast(intent);
            } catch (Exception e) {
                DiagnosisLogger.logInfo("==DownloadManager", "=发送广播失败==");
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        HttpHandler httpHandler = downloadInfo.getHandler();
        if (httpHandler != null) {
            downloadInfo.setState(httpHandler.getState());
        }
        try {
            manager.db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (delegate != null) {
            delegate.onSuccess(responseInfo);
        }

        Intent intent = new Intent();
        intent.setAction("com.fentelor.mds.downloadbrocast");
        Bundle bundle = new Bundle();
        // Only the state is refreshed here; positions and the zip flag are whatever the last
        // broadcast left on the shared DownLoadData.
        downLoadData.setState(downloadInfo.getState());
        bundle.putSerializable("downLoadData", downLoadData);
        intent.putExtras(bundle);
        DownloadManager.context.sendBroadcast(intent);

    }

    @Override
    public void onFailure(HttpException e, String s) {
        HttpHandler httpHandler = downloadInfo.getHandler();
        DiagnosisLogger.logInfo("==DownloadManager", "==异常66666onFailure=====" + downloadInfo);
        // When NetworkUtils.getNetworkType reports 0, the failure is handled purely as a
        // cancellation and none of the recovery below runs.
        if (NetworkUtils.getNetworkType(DownloadManager.context) == 0) {
            onCancelled();
            return;
        }
        try {
            if (downloadInfo != null) {
                // With progress 500 of fileLength 500 this branch runs; progress 200 of 500 takes
                // the next one, and 0 of 0 or progress above length falls through to discarding.
                if (downloadInfo.getProgress() == downloadInfo.getFileLength() && downloadInfo.getFileLength() != 0) {
                    if (new File(downloadInfo.getFileSavePath()).exists()) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("com.fentelor.mds.downloadbrocast");
                            Bundle bundle = new Bundle();
                            downLoadData.setState(downloadInfo.getState());
                            downLoadData.setGroupPosition(downloadInfo.getGroupPosition());
                            downLoadData.setChildPosition(downloadInfo.getChildPosition());
                            downLoadData.setZip(true);
                            bundle.putSerializable("downLoadData", downLoadData);
                            intent.putExtras(bundle);
                            DownloadManager.context.sendBroadcast(intent);
                        } catch (Exception ex) {
                            DiagnosisLogger.logInfo("==DownloadManager", "=发送广播失败==");
                        }
                        // The completed file is handed to a new DownloadTask built from the same
                        // info, shared DownLoadData and delegate, with the final flag set to true.
                        DownloadTask downloadTask = new DownloadTask(manager, downloadInfo, DownloadManager.context, downLoadData, delegate, null, true);
                        downloadTask.start();
                    } else {
                        // Stored progress says complete but the file is gone, so the record is
                        // dropped instead of retried.
                        onCancelled();
                        manager.removeDownload(downloadInfo);
                    }
                } else if (downloadInfo.getProgress() != downloadInfo.getFileLength() && downloadInfo.getProgress() < downloadInfo.getFileLength()) {
                    // A partial download keeps its database row and file; only a cancel event is
                    // sent.
                    onCancelled();
                } else {
                    //丢弃文件
                    try {
                        onCancelled();
                        manager.removeDownload(downloadInfo);
                        File file = new File(downloadInfo.getFileSavePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (DbException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            // 重新添加下载任务
            try {
                manager.removeDownload(downloadInfo);
                if (new File(downloadInfo.getFileSavePath()).exists()) {
                    new File(downloadInfo.getFileSavePath()).delete();
                }
                manager.addDownload(downloadInfo.getDownloadUrl(), downloadInfo.getFileName(), downloadInfo.getFileVehicleNum(),
                        downloadInfo.getFileVersion(), downloadInfo.getFileSecret(), downloadInfo.getZipUncompressFile(), downloadInfo.getFileSavePath(),
                        true, true, downloadInfo.getIfBuy(), downloadInfo.isNewDownLoad(), downloadInfo.getGroupPosition(), downloadInfo.getChildPosition(), downloadInfo.isRelease(), null);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onUnZip() {
        super.onUnZip();
        DiagnosisLogger.logInfo("==DownloadManager", "===============onUnZip================================");
    }

    @Override
    public void onZipFinsh() {
        super.onZipFinsh();
        // The record and archive are removed first, then onCancelled sends the final event with
        // this entry's positions to the delegate and listeners.
        try {
            manager.removeDownload(downloadInfo);
            File file = new File(downloadInfo.getFileSavePath());
            if (file.exists()) {
                file.delete();
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
        onCancelled();
    }
}
