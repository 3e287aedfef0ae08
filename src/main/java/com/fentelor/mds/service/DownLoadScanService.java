/*
 * Bound service with no work of its own; each bind returns the same DownLoadScanBinder, created
 * with the service, through which clients reach it.
 */
package com.fentelor.mds.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownLoadScanService extends Service {
    private static final String className = DownLoadScanService.class.getName();
    private DownLoadScanBinder binder = new DownLoadScanBinder(this);

    public DownLoadScanService() {
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return this.binder;
    }

}
