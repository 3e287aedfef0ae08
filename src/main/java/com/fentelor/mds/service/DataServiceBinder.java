/*
 * Binder that holds a DataService and returns that same instance, so local clients can call the
 * service directly.
 */
package com.fentelor.mds.service;

import android.os.Binder;

public class DataServiceBinder extends Binder{
    final DataService dataService;

    public DataServiceBinder(DataService dataService) {
        this.dataService = dataService;
    }

    public DataService getDataService() {
        return dataService;
    }
}
