/*
 * Binder that keeps an appDownLoadService and returns that same object from its getter, so a local
 * caller that binds can call the service directly.
 */
package com.fentelor.mds.service;

import android.os.Binder;

public class AppDownloadBinder extends Binder{
    final appDownLoadService appDownLoadService;

    public AppDownloadBinder(appDownLoadService appDownLoadService) {
        this.appDownLoadService = appDownLoadService;
    }

    public appDownLoadService getAppDownLoadService() {
        return appDownLoadService;
    }
}
