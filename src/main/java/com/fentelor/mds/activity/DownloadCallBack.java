/*
 * Download callback for one vehicle row. Each xUtils request event passes the list position and
 * vehicle id fixed at construction to the row holder held weakly in userTag, which repaints from
 * its DownloadInfo. Each event is also logged.
 */
package com.fentelor.mds.activity;

import com.fentelor.mds.core.DiagnosisLogger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;

public class DownloadCallBack extends RequestCallBack {
    final OnlineLoadActivity activity;
    /**
     * Passed unchanged to LoadItemHolder.updateView on every event. If vehicleId is null,
     * updateView does not paint the download and only sets the bar from the code stored in
     * mapState.
     */
    private int position;
    private String vehicleId;

    public DownloadCallBack(OnlineLoadActivity activity, int position, String vehicleId) {
        this.activity = activity;
        this.position = position;
        this.vehicleId = vehicleId;
    }

    /**
     * Does nothing if userTag is unset or the holder has been collected, so events for rows
     * already gone are dropped.
     */
    private void updateProgress() {
        if (userTag != null) {
            LoadItemHolder holder = (LoadItemHolder) ((WeakReference) userTag).get();
            if (holder != null) {
                holder.updateView(position, vehicleId);
                DiagnosisLogger.logInfo("==OnlineLoadActivity", "=完成===onLoading===传入position==" + position + "==download--vehicleId==" + vehicleId);
            }
        }
    }

    @Override
    public void onCancelled() {
        updateProgress();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        updateProgress();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        updateProgress();
    }

    @Override
    public void onStart() {
        updateProgress();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        updateProgress();
    }
}
