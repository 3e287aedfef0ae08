/*
 * On connection, stores the analysis service in the function activity, gives it the activity and
 * initializes it. It then registers two hooks: a FunctionDataCallback that sends show data to
 * expandMenus, and a ForwardingListener as the service listener. Both wrap this connection to
 * reach the activity.
 */
package com.fentelor.mds.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.service.AnalyseBinder;

class FunctionServiceConnection implements ServiceConnection {

    final ChooseFunctionActivity activity;

    FunctionServiceConnection(ChooseFunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder mBinder) {
        DiagnosisLogger.logInfo("==ChooseFunctionActivity", "==开启服务=");
        activity.analyseService = ((AnalyseBinder) mBinder).getService();
        activity.analyseService.setActivity(activity);
        activity.analyseService.initialize();

        activity.analyseService.setShowDataCallback(new FunctionDataCallback(this));

        activity.analyseService.setServiceListener(new ForwardingListener(this));

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }
}
