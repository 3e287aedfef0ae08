/*
 * Service callback that passes each update to the wave dialog's updateStates and then sets ready,
 * which WaveRefreshTask checks before redrawing.
 */
package com.fentelor.mds.activity.diagnosis;

import com.fentelor.mds.core.UIShowDataCallback;
import com.fentelor.mds.model.UIShowData;

/**
 * 波形回调类
 */
class WaveDataCallback implements UIShowDataCallback {
    final WaveServiceConnection connection;

    WaveDataCallback(WaveServiceConnection waveServiceConnection) {
        connection = waveServiceConnection;
    }

	@Override
	public void onShowDataUpdate(UIShowData data) {
		connection.dialog.updateStates(data);
		connection.dialog.ready = true;
	}
}
