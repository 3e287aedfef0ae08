/*
 * Receives parsed show data from the analysis service, logs the call, and passes the data to the
 * brand activity's dealActiveResult through the connection that registered this callback.
 */
package com.fentelor.mds.activity;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

class BrandDataCallback implements UIShowDataCallback {

    final BrandServiceConnection connection;

    BrandDataCallback(BrandServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onShowDataUpdate(UIShowData showData) {
        DiagnosisLogger.logInfo(ChooseBrandActivity.TAG, "==onServiceConnected执行=");

        connection.activity.dealActiveResult(showData);
    }
}
