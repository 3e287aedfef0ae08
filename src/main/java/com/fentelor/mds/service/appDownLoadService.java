/*
 * Bound service that drives an app download described by a BeanDownload. setBean stores the bean
 * and records its name in AppPrefs and in downloadName; startDownload posts message 1 to the
 * caller's handler and starts an AppDownloadFinishThread only while the static downloading flag is
 * false. stopDownload clears bean.enable and posts message 1, and restartDownload zeroes the
 * loaded and total sizes, re-enables the bean and starts again.
 */
package com.fentelor.mds.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.fentelor.mds.model.BeanDownload;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.ProtocolUtil;

import java.util.Timer;
import java.util.TimerTask;

public class appDownLoadService extends Service {
    private AppDownloadBinder binder = new AppDownloadBinder(this);
    Context context;
    Handler handler;
    BeanDownload bean;
    Timer timer = null;
    TimerTask timerTask;
    /**
     * Static, so it is shared by every instance; startDownload sets it to true after its check,
     * and this class never sets it back to false.
     */
    public static boolean downloading = false;
    private String downloadName;

    private void recordName() {
        AppPrefs.getInstance(this).setApkName(bean.name);
        downloadName = bean.name;
    }

    public BeanDownload getBean() {
        return bean;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setBean(BeanDownload bean) {
        this.bean = bean;

        recordName();
    }

    public void stopDownload() {
        bean.enable = false;
        handler.sendEmptyMessage(1);
    }

    public void startDownload() {
        handler.sendEmptyMessage(1);

        if (!downloading) {
            AppDownloadFinishThread thread = new AppDownloadFinishThread(this);
            thread.start();
        }
        downloading = true;
    }

    public void restartDownload() {
        // Sizes are zeroed and the bean re-enabled before startDownload, so progress counts again
        // from zero.
        bean.loadedSize = 0l;
        bean.size = 0l;
        bean.enable = true;
        startDownload();

    }

    public void deleteDownload() {
         // Passes the name recorded by setBean to ProtocolUtil.installApk with the caller's
         // context, so setContext and setBean must come first.
         ProtocolUtil.installApk(context,downloadName);
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return binder;
    }

    /**
     * Polls every 500 ms starting at once. Any earlier timer is cancelled and a new timer and
     * task are made, since Timer rejects a second schedule of the same task.
     */
    public void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new ScanTimerTask(this);
        timer.schedule(timerTask, 0, 500);
    }
}
