/*
 * Sends one device removal request built from the activity's removeRequestParams and posts the
 * outcome to its messageHandler. resultcode equal to code0000 gives 0. Any other result code, or a
 * JSON parse error, gives 9999. No response or a SocketException gives 9998. The caller must set
 * removingDevice, removing and removeRequestParams before starting it, because run reads them at
 * once.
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

class RemoveDeviceThread extends Thread implements Runnable {
	final associateDeviceListActivity activity;

	public RemoveDeviceThread(associateDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// This object was built without a Runnable target, so Thread.run does nothing here.
		super.run();
		Message msg = new Message();
		// The reply names its own device, and whether it is the last of the batch.
		msg.obj = activity.removingDevice;
		msg.arg1 = activity.removing ? 1 : 0;
		try {
			byte[] retValue = HttpUtil.post(AppConfig.servletUrl,
					"serviceno=" + AppConfig.msgCode9, activity.removeRequestParams);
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
					// Every non-zero result stays 9999 even when no branch below matches; the
					// chain only picks the text that is logged.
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
					}
				}
			} else {
				msg.what = 9998;
			}
			activity.messageHandler.sendMessage(msg);
		} catch (SocketException e) {
			e.printStackTrace();
			// A socket failure reaches the handler as a network error, the same as an empty
			// response.
			msg.what = 9998;
			activity.messageHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 9999;
			activity.messageHandler.sendMessage(msg);
		}

	}
}
