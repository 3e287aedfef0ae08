/*
 * Bound service that holds one diagnosis download together with the caller's context and handler,
 * and starts a DownloadFinishThread on request. Clients set the context, handler and diagnosis
 * before calling startDownload, which posts message 1 to that handler and then starts the thread
 * with this service.
 */
package com.fentelor.mds.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.diagnosisDownload;
import com.fentelor.mds.util.AppPrefs;

public class MdsDownloadService extends Service {
    static final String className = MdsDownloadService.class.getName();
    private MdsDownloadBinder binder = new MdsDownloadBinder(this);
    Context context;
    Handler handler;
    diagnosisDownload diagnosis;
    public Boolean loading = false;

    /**
     * Both flag writers build AppPrefs from the stored context, so setContext must be called
     * first.
     */
    void setDownloadEnabled(boolean downloadEnabled) {
        AppPrefs.getInstance(this.context).setNewKeyFlag(downloadEnabled);
    }

    final void enableDownload(){
        AppPrefs.getInstance(context).setMdsFrameFlag(true);
    }

    public diagnosisDownload getDiagnosis() {
        return this.diagnosis;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDiagnosis(diagnosisDownload diagnosis) {
        this.diagnosis = diagnosis;
        // The log line reads diagnosis.name, so a null argument throws here.
        DiagnosisLogger.logInfo("com.fentelor.mds", "--------Service--bean--" + this.diagnosis.name);
    }

    public void startDownload() {
        this.handler.sendEmptyMessage(1);
        DownloadFinishThread finishThread = new DownloadFinishThread(this);
        finishThread.start();
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return this.binder;
    }
}
