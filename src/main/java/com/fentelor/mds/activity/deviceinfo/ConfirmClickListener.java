package com.fentelor.mds.activity.deviceinfo;

import android.content.DialogInterface;

import com.fentelor.mds.util.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Confirms the pending switch or removal, as chosen by the activity's switching flag.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
	final associateDeviceListActivity activity;

	ConfirmClickListener(associateDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.confirmDialog.dismiss();
		// The progress dialog shown here is closed by the handler when the worker reports back.
		activity.messageHandler.sendEmptyMessage(9996);

		if (activity.switching) {
			SwitchMajorThread switchThread = new SwitchMajorThread(activity);
			new Thread(switchThread).start();
		} else {

			if (activity.devices != null && activity.devices.size() != 0) {
				activity.selectedDevices.clear();
				if (activity.checkedStates != null) {
					activity.checkedStates.clear();
				}
				activity.checkedStates = activity.adapter
						.getChooseDevice(activity.deviceListView);
				if (activity.checkedStates != null
						&& activity.checkedStates.size() != 0) {
					for (int i = 0; i < activity.checkedStates.size(); i++) {
						if ((Boolean) activity.checkedStates.get(i)) {
							activity.selectedDevices
									.add((Map) activity.devices.get(i));
						}
					}
					final String guid = activity.prefs.getGuid();
					// The replies may drop failed devices from selectedDevices meanwhile, so the
					// batch goes by its own copy.
					final List<Map> batch = new ArrayList<Map>(activity.selectedDevices);
					// One request per device; removingDevice and removeRequestParams are fields,
					// so each thread is joined before the next overwrites them, on a thread of
					// its own so the main thread shows the loading dialog and the replies.
					new Thread() {
						@Override
						public void run() {
							for (int i = 0; i < batch.size(); i++) {
								// Only the last request sees removing set to true, so the handler
								// updates the list once.
								activity.removing = i == batch.size() - 1;
								activity.removeRequestParams = "&customerno="
										+ AppConfig.postalCode + "&guid=" + guid + "&vcisn"
										+ "="
										+ batch.get(i).get(
												"vcisn").toString();
								activity.removingDevice = batch.get(i);
								RemoveDeviceThread removeThread = new RemoveDeviceThread(
										activity);
								Thread thread = new Thread(removeThread);
								thread.start();
								try {
									thread.join();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}.start();
				}
			}

		}
	}

}
