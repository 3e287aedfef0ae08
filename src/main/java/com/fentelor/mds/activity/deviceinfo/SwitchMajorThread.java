/*
 * Sends the major-device switch request held in switchRequestParams and posts the result to the
 * activity's messageHandler, which reads it while switching is true. Success gives 0, code0019
 * gives 9995, other result codes and JSON errors give 9999, and a null response or SocketException
 * gives 9998. Unlike a removal reply, this message carries no device and its arg1 stays 0.
 */
package com.fentelor.mds.activity.deviceinfo;

import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

class SwitchMajorThread extends Thread implements Runnable {
	final associateDeviceListActivity activity;

	public SwitchMajorThread(
			associateDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This object was built without a Runnable target, so Thread.run does nothing here.
		super.run();
		Message msg = new Message();
		try {
			byte[] retValue = HttpUtil.post(AppConfig.servletUrl,
					"serviceno=" + AppConfig.msgCode8, activity.switchRequestParams);
			if (retValue != null) {
				String fdl_operateDevice = new String(retValue);
				String[] key = new String[1];
				Map value = new HashMap();
				key[0] = "resultcode";
				value = JsonUtils.parseJsonFields(fdl_operateDevice, key, null);
				String resultCode = ((String) value.get("resultcode"));
				if (resultCode.equals(AppConfig.code0000)) {
					msg.what = 0;
				} else {
					// Known failure codes are logged with their reason text but still reach the
					// handler as 9999.
					msg.what = 9999;
					if (resultCode.equals(AppConfig.code0001)) {
						DiagnosisLogger.logInfo(activity.tag,activity.getResources().getString(R.string.certification_failed));
					} else if (resultCode.equals(AppConfig.code0012)) {
						DiagnosisLogger.logInfo(activity.tag,activity.getResources().getString(
								R.string.certification_identity_failed));
					} else if (resultCode.equals(AppConfig.code0008)) {
						DiagnosisLogger.logInfo(activity.tag,activity.getResources().getString(
								R.string.service_exceptions));
					} else if (resultCode.equals(AppConfig.code0014)) {
						DiagnosisLogger.logInfo(activity.tag,activity.getResources().getString(
								R.string.dealer_not_exist));
					} else if (resultCode.equals(AppConfig.code0015)) {
						DiagnosisLogger.logInfo(activity.tag,activity.getResources().getString(
								R.string.dealer_expired));
					} else if (resultCode.equals(AppConfig.code0017)) {
						DiagnosisLogger.logInfo(activity.tag,activity.getResources().getString(R.string.email_error));
					} else if (resultCode.equals(AppConfig.code0019)) {
						// Only this code changes the message, so the handler hides progress and
						// shows service_unavailable instead of switch_failed.
						msg.what = 9995;
						DiagnosisLogger.logInfo(activity.tag,activity.getResources().getString(
								R.string.service_unavailable));
					}
				}
			} else {
				msg.what = 9998;
			}
			activity.messageHandler.sendMessage(msg);
		} catch (SocketException e) {
			e.printStackTrace();
			// The handler treats this as a network error, the same as an empty response.
			msg.what = 9998;
			activity.messageHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 9999;
			activity.messageHandler.sendMessage(msg);
		}
	}
}
