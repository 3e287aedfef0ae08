/*
 * Binder that only keeps a reference to its DownLoadScanService and offers no accessor for it.
 */
package com.fentelor.mds.service;

import android.os.Binder;

public class DownLoadScanBinder extends Binder{
    final DownLoadScanService downLoadScanService;

    public DownLoadScanBinder(DownLoadScanService loadScanService) {
        this.downLoadScanService = loadScanService;
    }

}
