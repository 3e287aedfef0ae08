/*
 * Forwards each show data update from the analysis service to the function activity's expandMenus
 * after logging it, reaching the activity through the connection that registered this callback.
 */
package com.fentelor.mds.activity;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

class FunctionDataCallback implements UIShowDataCallback {

    final FunctionServiceConnection connection;

    FunctionDataCallback(FunctionServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onShowDataUpdate(UIShowData showData) {
        DiagnosisLogger.logInfo("==ChooseFunctionActivity", "==开启服务解析数据=");
        connection.activity.expandMenus(showData);
    }
}
