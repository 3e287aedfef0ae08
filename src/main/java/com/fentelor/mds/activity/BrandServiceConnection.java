/*
 * Binds the brand activity to the analysis service. On connection it stores the service on the
 * activity, hands the activity to the service, initializes it, and registers a BrandDataCallback
 * so that later show data reaches dealActiveResult.
 */
package com.fentelor.mds.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.service.AnalyseBinder;

/**
 * @Description:Service连接管理
 */
class BrandServiceConnection implements ServiceConnection {

    final ChooseBrandActivity activity;

    BrandServiceConnection(ChooseBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder mBinder) {
        DiagnosisLogger.logInfo(ChooseBrandActivity.TAG, "==onServiceConnected=");
        // The binder is cast to AnalyseBinder, so a binding that returns any other binder type
        // throws ClassCastException here.
        activity.mActiveService = ((AnalyseBinder) mBinder).getService();
        activity.mActiveService.setActivity(activity);
        activity.mActiveService.initialize();
        activity.mActiveService.setShowDataCallback(new BrandDataCallback(this));
    }

    /**
     * Disconnecting leaves mActiveService set on the activity.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
