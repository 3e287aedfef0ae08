/*
 * Connects the car type activity to the analysis service. The service is stored on the activity,
 * given the activity, initialized and wired to a CarTypeDataCallback. If the view is already
 * ready, the SCAN configuration under carPath is then loaded.
 */
package com.fentelor.mds.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.service.AnalyseBinder;

class DataServiceConnection implements ServiceConnection {

    final ChooseCarTypeActivity activity;

    DataServiceConnection(final ChooseCarTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder mBinder) {
        activity.analyseService = ((AnalyseBinder) mBinder).getService();

        activity.analyseService.setActivity(activity);
        activity.analyseService.initialize();
        activity.analyseService
                .setShowDataCallback(new CarTypeDataCallback(this));

        // The SCAN config loads at most once, and only after the view is ready; handled marks it
        // done.
        if (activity.viewReady && activity.analyseService != null
                && !activity.handled) {
            // For example, a carPath of "/data/car/" yields "/data/car/SCAN/".
            String systemPath = activity.carPath + "SCAN"
                    + "/";

            activity.loadCarConfig(systemPath);
            activity.handled = true;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {

    }
}
