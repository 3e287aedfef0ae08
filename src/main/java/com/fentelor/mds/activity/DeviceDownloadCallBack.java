/*
 * Download callback for one device row. Every xUtils request event (start, progress, success,
 * failure, cancel) asks the row holder held weakly in userTag to recompute its combined state, so
 * the callback does not keep the row alive.
 */
package com.fentelor.mds.activity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;

public class DeviceDownloadCallBack extends RequestCallBack {
    final OnlineLoadDeviceActivity activity;

    public DeviceDownloadCallBack(OnlineLoadDeviceActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when no tag is set or the holder has been collected. userTag must hold a
     * WeakReference to a DeviceItemHolder, or the cast throws.
     */
    private void refreshView() {
        if (userTag != null) {
            DeviceItemHolder holder = (DeviceItemHolder) ((WeakReference) userTag).get();
            if (holder != null) {
                holder.refreshState();
            }
        }
    }

    @Override
    public void onCancelled() {
        refreshView();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        refreshView();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        refreshView();
    }

    @Override
    public void onStart() {
        refreshView();
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        refreshView();
    }
}
