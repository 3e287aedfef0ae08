/*
 * Routes show data from the analysis service to the car type activity. Data goes to
 * handleScanResult when the view is ready in activating mode, to handleShowData when not
 * activating, and is dropped otherwise.
 */
package com.fentelor.mds.activity;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

class CarTypeDataCallback implements UIShowDataCallback {

    final DataServiceConnection connection;

     CarTypeDataCallback(DataServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onShowDataUpdate(UIShowData showData) {
        if (connection.activity.viewReady && connection.activity.activatingMode) {
            connection.activity.handleScanResult(showData);
        } else if (!connection.activity.activatingMode) {
            connection.activity.handleShowData(showData);
        }
    }
}
