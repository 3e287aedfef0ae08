/*
 * Runs on the activity's main thread and turns the replies from RemoveDeviceThread and
 * SwitchMajorThread into UI changes. 9996 and 9997 show and hide the loading dialog, 9995, 9998
 * and 9999 hide it and report a failure, and 0 applies a successful switch or removal. The
 * activity's switching flag decides which operation a reply belongs to. Progress is hidden by
 * posting 9997 back to this same handler, so the dialog closes only after the current message is
 * handled.
 */
package com.fentelor.mds.activity.deviceinfo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.LoadingDialog;

import java.util.Map;

/**
 * Handler dei messaggi di associateDeviceListActivity.
 */
class DeviceListHandler extends Handler {
	final associateDeviceListActivity activity;

	DeviceListHandler(associateDeviceListActivity activity) {
		this.activity = activity;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 9995:
				activity.messageHandler.sendEmptyMessage(9997);
				Toast.makeText(activity, activity.getResources().getString(R.string.service_unavailable),
						Toast.LENGTH_SHORT).show();
				break;
			case 9996:
				LoadingDialog.showDialog(activity, "", false, false, null);
				break;
			case 9997:
				LoadingDialog.dismissDialog();
				break;
			case 9998:
				activity.messageHandler.sendEmptyMessage(9997);
				Toast.makeText(activity, activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				break;
			case 9999:
				activity.messageHandler.sendEmptyMessage(9997);

				if (!activity.switching) {
					// Dropping the failed device here keeps it in devices, because the batch's
					// last reply later removes only what is still in selectedDevices; the replies
					// are queued in the order the joined threads sent them.
					activity.selectedDevices.remove(msg.obj);
					Toast.makeText(activity,
							((Map) msg.obj).get("vcisn").toString() + " "
									+ activity.getResources().getString(R.string.removal_failed), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(activity, activity.getResources().getString(R.string.switch_failed),
							Toast.LENGTH_SHORT).show();
				}

				break;

			case 0:
				if (activity.switching) {
					activity.messageHandler.sendEmptyMessage(9997);
					// needsSwitch is set only by the automatic promotion below, after the major
					// itself was removed, so that path inserts the new major without demoting
					// anyone; a switch the user chose goes through onError instead.
					boolean retvalue=activity.needsSwitch;
					if (retvalue) {
						activity.promoteWithoutMajor();
					} else {
						activity.onError();
						Toast.makeText(activity, activity.getResources().getString(R.string.switch_succeeded),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					activity.messageHandler.sendEmptyMessage(9997);
					// Only the reply to the last removal request carries arg1 1, so earlier successes
					// change nothing and the list is updated once per batch.
					if (msg.arg1 == 1) {
						// rimuovi
						activity.devices.removeAll(activity.selectedDevices);
						activity.onSuccess();
						activity.adapter.notifyDataSetChanged();
						NetworkUtils.removeDevices(activity.context, activity.selectedDevices);
						activity.hideButton();
						activity.setEditMode(false);
						DiagnosisLogger.logDebug(activity.tag,"==listremove.size()="+activity.selectedDevices.size());

						// When exactly one device was removed and it had masterstatus 1, the first
						// remaining device with this customerno and masterstatus 0 is promoted by
						// a switch request, whose reply returns here as 0 with switching and
						// needsSwitch set.
						if(activity.selectedDevices.size()==1) {
							DiagnosisLogger.logDebug(activity.tag,"==listremove.masterstatus="+((Map) activity.selectedDevices.get(0)).get("masterstatus"));
							if (String.valueOf(((Map) activity.selectedDevices.get(0)).get("masterstatus")).equals("1")) {
								for (int i = 0; i < activity.devices.size(); i++) {
									if (((Map) activity.devices.get(i)).get("customerno").equals(AppConfig.postalCode)) {

												DiagnosisLogger.logDebug(activity.tag, "==masterstatus=" + ((Map) activity.devices.get(i)).get("masterstatus"));
												if (String.valueOf(((Map) activity.devices.get(i)).get("masterstatus")).equals("0")) {
													DiagnosisLogger.logDebug(activity.tag, "==IN=");
													activity.switching = true;
													activity.needsSwitch = true;
													String guid = activity.prefs.getGuid();
													activity.switchRequestParams = "&customerno=" + AppConfig.postalCode + "&guid=" + guid + "&vcisn=" + ((Map) activity.devices.get(i)).get("vcisn").toString();
													activity.selectedPosition = i;
													SwitchMajorThread switchThread = new SwitchMajorThread(activity);
													new Thread(switchThread).start();
													// Leaves the for loop, so at most one device is
													// promoted.
													break;
												}

									}

								}
							}
						}

					}
				}
				break;
			default:
				break;
		}
	}

}
