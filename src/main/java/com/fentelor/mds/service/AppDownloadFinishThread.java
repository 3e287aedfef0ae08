/*
 * Runs one app download on its own thread, using the bean, context and handler held by the shared
 * appDownLoadService. It then records the result in bean.state and posts message 1 to that
 * handler. A complete download has its .tmp file renamed to the final name, and the service's bean
 * is cleared. The session is reset and the downloading flag is cleared, which lets ScanTimerTask
 * cancel its timer.
 */
package com.fentelor.mds.service;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileDownloader;
import com.fentelor.mds.util.ProtocolUtil;

import java.io.File;

class AppDownloadFinishThread extends Thread {
    final appDownLoadService appDownLoadService;

    AppDownloadFinishThread(appDownLoadService downLoadService) {
        this.appDownLoadService = downLoadService;
    }

    @Override
    public void run() {
        String fullpath;
        appDownLoadService.bean.enable = false;//开始下载前将下载添加enable=false;
        FileDownloader.downloadFile(appDownLoadService.context,
                appDownLoadService.bean, appDownLoadService.handler);
        // A download counts as done only when a positive size was known and every byte arrived, so
        // a size of 0 never counts. If it is not done, state 2 means enable is still false and
        // state 3 means enable is true without a complete file.
        if (appDownLoadService.bean.size > 0 && appDownLoadService.bean.loadedSize == appDownLoadService.bean.size) {
            fullpath = AppConfig.userPassword + appDownLoadService.bean.name;

            File file0 = new File(fullpath + ".tmp");
            File file1 = new File(fullpath);
            file0.renameTo(file1);
            appDownLoadService.bean.enable = true;//应用下载成功，修改enable为true;
            appDownLoadService.bean.state = 1;

            appDownLoadService.bean = null;
            ProtocolUtil.resetSession(appDownLoadService.getApplicationContext(), true);
            appDownLoadService.downloading = false;
        } else if (!appDownLoadService.bean.enable) {
            appDownLoadService.bean.state = 2;
        } else {
            appDownLoadService.bean.state = 3;
        }
        appDownLoadService.handler.sendEmptyMessage(1);
    }
}
