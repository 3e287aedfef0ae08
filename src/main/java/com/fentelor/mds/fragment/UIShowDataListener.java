/*
 * Forwards each display update from the analysis service to the fragment's onActiveResult,
 * reaching the fragment through the service connection that registered this callback.
 */
package com.fentelor.mds.fragment;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

class UIShowDataListener implements UIShowDataCallback {
    final MdsServiceConnection connection;

    UIShowDataListener(MdsServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onShowDataUpdate(UIShowData updateData) {
        DiagnosisLogger.logInfo(VehicleScanFragment.TAG, "==onServiceConnected执行=");
        connection.fragment.onActiveResult(updateData);
    }
}
