/*
 * Binder that holds an MdsDownloadService and returns that same instance from its getter, for
 * local callers that bind to the service.
 */
package com.fentelor.mds.service;

import android.os.Binder;

public class MdsDownloadBinder extends Binder{
    final MdsDownloadService mdsDownloadService;

    public MdsDownloadBinder(MdsDownloadService mdsDownloadService) {
        this.mdsDownloadService = mdsDownloadService;
    }

    public MdsDownloadService getMdsDownloadService() {
        return mdsDownloadService;
    }
}
