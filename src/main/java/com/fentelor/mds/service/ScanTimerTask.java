/*
 * Timer tick that sends message 1 to the download service's handler while a download runs, and
 * cancels the service's timer once the downloading flag is false.
 */
package com.fentelor.mds.service;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
    final appDownLoadService appDownLoadService;

    ScanTimerTask(appDownLoadService downLoadService) {
        this.appDownLoadService = downLoadService;
    }

    @Override
    public void run() {
        if (appDownLoadService.downloading)
            appDownLoadService.handler.sendEmptyMessage(1);
        else
            appDownLoadService.timer.cancel();
    }
}
