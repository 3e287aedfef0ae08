/*
 * Binds the fragment to the analysis service. On connection, the binder is cast to AnalyseBinder
 * and the service is kept on the fragment, then given the activity, initialized and handed a
 * callback that forwards display updates. Disconnection does nothing, so the fragment keeps its
 * last service reference.
 */
package com.fentelor.mds.fragment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.service.AnalyseBinder;

class MdsServiceConnection implements ServiceConnection {
    final VehicleScanFragment fragment;

    MdsServiceConnection(VehicleScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder serviver) {
        DiagnosisLogger.logInfo(VehicleScanFragment.TAG, "==onServiceConnected=");
        // The binder must be an AnalyseBinder; any other binder type throws a ClassCastException
        // here.
        fragment.analyseService = ((AnalyseBinder) serviver).getService();
        fragment.analyseService.setActivity(fragment.getActivity());
        fragment.analyseService.initialize();
        fragment.analyseService.setShowDataCallback(new UIShowDataListener(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
    }
}
