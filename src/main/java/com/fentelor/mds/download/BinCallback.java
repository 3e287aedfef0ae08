/*
 * Persists and reports the progress of one BinInfo download that belongs to a group kept in
 * manager.binInfos. Each request event copies the HttpHandler's state onto the BinInfo, saves it
 * through manager.db and forwards the event to the optional delegate. Start, cancel and success
 * then broadcast a DownLoadData on "com.fentelor.mds.downloadbrocast" whose state is folded from
 * every BinInfo in the group, while failure broadcasts only this entry's state and loading ticks
 * broadcast nothing. After success, a complete file is upserted into BinInfoStore; an incomplete
 * or zero-length one, and any failed download, has its file and database row deleted.
 */
package com.fentelor.mds.download;

import android.content.Intent;
import android.os.Bundle;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.download.HttpHandler.State;
import com.fentelor.mds.model.BinInfo;
import com.fentelor.mds.model.DownLoadData;
import com.fentelor.mds.util.BinInfoStore;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class BinCallback extends RequestCallBack {
    /**
     * Supplies both the database used to persist this BinInfo and the binInfos list that
     * broadcastGroupState folds into one group state.
     */
    final DownloadManager manager;
    private RequestCallBack delegate;

    private BinInfo binInfo;

    /**
     * Supplied by the caller and mutated in place before each broadcast, so the object always
     * carries the most recently sent state.
     */
    private DownLoadData downLoadData;

    BinCallback(DownloadManager manager, BinInfo binInfo, RequestCallBack callBack, DownLoadData downLoadData) {
        this.manager = manager;
        delegate = callBack;
        this.binInfo = binInfo;
        this.downLoadData = downLoadData;
    }

    /**
     * Folds the states of all manager.binInfos into one state and broadcasts it; empty list or no
     * matching rule leaves STARTED.
     */
    private void broadcastGroupState() {
        try {
            State state = HttpHandler.State.STARTED;
            int successCount = 0;
            int waitCount = 0;
            int cancelCount = 0;
            for (int i = 0; i < manager.binInfos.size(); i++) {
                // Any entry that is STARTED or LOADING makes the whole group LOADING and ends the
                // scan at once.
                if (manager.binInfos.get(i).getState().equals(State.STARTED) || manager.binInfos.get(i).getState().equals(State.LOADING)) {
                    state = State.LOADING;
                    break;
                } else {
                    if (manager.binInfos.get(i).getState().equals(State.WAITING)) {
                        // Each counter is compared with size-1 before it is incremented, so a
                        // match is only possible on the last entry when every earlier entry was
                        // counted; for [SUCCESS, SUCCESS, WAITING] waitCount is 2 at the last
                        // entry, giving WAITING.
                        if (waitCount == manager.binInfos.size() - 1) {
                            state = State.WAITING;
                        } else if (successCount == manager.binInfos.size() - 1) {
                            state = State.SUCCESS;
                        } else if (cancelCount == manager.binInfos.size() - 1) {
                            state = State.CANCELLED;
                        }
                        waitCount++;
                    } else if (manager.binInfos.get(i).getState().equals(State.SUCCESS)) {
                        if (successCount == manager.binInfos.size() - 1) {
                            state = State.SUCCESS;
                        } else if (waitCount == manager.binInfos.size() - 1) {
                            state = State.WAITING;
                        } else if (cancelCount == manager.binInfos.size() - 1) {
                            state = State.CANCELLED;
                        }
                        // SUCCESS counts toward all three totals, so finished entries never block
                        // another outcome; [CANCELLED, SUCCESS, SUCCESS] reaches the last entry
                        // with cancelCount 2 and yields CANCELLED, while three SUCCESS entries
                        // yield SUCCESS.
                        successCount++;
                        waitCount++;
                        cancelCount++;
                    } else if (manager.binInfos.get(i).getState().equals(State.CANCELLED) || manager.binInfos.get(i).getState().equals(State.FAILURE)) {
                        if (cancelCount == manager.binInfos.size() - 1) {
                            state = State.CANCELLED;
                        } else if (waitCount == manager.binInfos.size() - 1) {
                            state = State.WAITING;
                        } else if (successCount == manager.binInfos.size() - 1) {
                            state = State.SUCCESS;
                        }
                        cancelCount++;
                    }
                }
            }
            Intent intent = new Intent();
            intent.setAction("com.fentelor.mds.downloadbrocast");
            Bundle bundle = new Bundle();
            downLoadData.setState(state);
            bundle.putSerializable("downLoadData", downLoadData);
            intent.putExtras(bundle);
            DownloadManager.context.sendBroadcast(intent);

        } catch (Exception e) {
            DiagnosisLogger.logInfo("==DownloadManager", "=发送广播失败==");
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
        // When no handler is attached, the BinInfo keeps its previous state and that is what gets
        // saved.
        HttpHandler httpHandler = binInfo.getHandler();
        if (httpHandler != null) {
            binInfo.setState(httpHandler.getState());
        }
        try {
            manager.db.saveOrUpdate(binInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (delegate != null) {
            delegate.onStart();
        }

        // The group broadcast runs after the delegate has handled the event.
        broadcastGroupState();
    }

    @Override
    public void onCancelled() {
        HttpHandler httpHandler = binInfo.getHandler();
        if (httpHandler != null) {
            binInfo.setState(httpHandler.getState());
        }
        try {
            manager.db.saveOrUpdate(binInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (delegate != null) {
            delegate.onCancelled();
        }
        broadcastGroupState();
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        DiagnosisLogger.logInfo("===下载下载 ========", "=total==" + total + "==current==" + current + "==isUploading==" + isUploading);
        HttpHandler httpHandler = binInfo.getHandler();
        if (httpHandler != null) {
            binInfo.setState(httpHandler.getState());
        }
        binInfo.setFileLength(total);
        binInfo.setProgress(current);
        try {
            manager.db.saveOrUpdate(binInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (delegate != null) {
            delegate.onLoading(total, current, isUploading);
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        HttpHandler httpHandler = binInfo.getHandler();
        if (httpHandler != null) {
            binInfo.setState(httpHandler.getState());
        }
        try {
            manager.db.saveOrUpdate(binInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        if (delegate != null) {
            delegate.onSuccess(responseInfo);
        }
        broadcastGroupState();
        // Completeness is judged from stored values: fileLength 1000 with progress 1000 is kept
        // and upserted, while progress 800, or any fileLength of 0, deletes the file and the row.
        // The group broadcast above has already been sent in both cases.
        if (binInfo.getFileLength() == 0 || binInfo.getProgress() != binInfo.getFileLength()) {
            // getURLVer() is used here as the local file path to delete.
            File file = new File(binInfo.getURLVer());
            if (file.exists()) {
                file.delete();
            }
            try {
                manager.db.delete(binInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            BinInfoStore.upsertBinInfo(binInfo, DownloadManager.context.getString(R.string.select_all));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        HttpHandler httpHandler = binInfo.getHandler();
        if (httpHandler != null) {
            binInfo.setState(httpHandler.getState());
        }
        try {
            manager.db.saveOrUpdate(binInfo);
        } catch (DbException erroe) {
            LogUtils.e(erroe.getMessage(), erroe);
        }
        Intent intent = new Intent();
        intent.setAction("com.fentelor.mds.downloadbrocast");
        Bundle bundle = new Bundle();
        // Unlike the other events, the failure broadcast carries this BinInfo's own state, not the
        // folded group state.
        downLoadData.setState(binInfo.getState());
        bundle.putSerializable("downLoadData", downLoadData);
        intent.putExtras(bundle);
        DownloadManager.context.sendBroadcast(intent);
        // The file is deleted only after the row delete succeeds; a DbException skips the file
        // removal.
        try {
            manager.db.delete(binInfo);
            File file = new File(binInfo.getURLVer());
            if (file.exists()) {
                file.delete();
            }
        } catch (DbException erroe) {
            erroe.printStackTrace();
        }
    }
}
