/*
 * Requests a verification code for the call-number change, using service code msgCode1 and the
 * activity's telnoParams. On result code 0000 it stores telcode in activity.verificationCode. The
 * other listed codes become what values sent to the activity's messageHandler.
 */
package com.fentelor.mds.activity.personal;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class TelCodeFetchThread extends Thread implements Runnable {
	final ChangeCallNumberActivity activity;

	public TelCodeFetchThread(ChangeCallNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();

		// On success what stays 0, and an unlisted code also leaves it at 0, so both cases send a
		// message with what 0.
		Message msg = new Message();
		String url = AppConfig.servletUrl;
		try {
			byte[] result = HttpUtil.post(url, new StringBuilder()
					.append("serviceno=").append(AppConfig.msgCode1).toString(),
					activity.telnoParams);
			if (result != null) {
				String response = new String(result);
				Map map = new HashMap();
				String[] keys = { "resultcode", "telcode" };
				map = JsonUtils.parseJsonFields(response, keys, null);
				if (map.get("resultcode").equals(AppConfig.code0000)) {
					// The code is kept on the activity for later comparison; no separate success
					// value is set.
					activity.verificationCode = ((String) map.get("telcode"));
				} else if (map.get("resultcode").equals(AppConfig.code0001)) {
					msg.what = 12;
				} else if (map.get("resultcode").equals(AppConfig.code0002)) {
					msg.what = 1;
				} else if (map.get("resultcode").equals(AppConfig.code0008)) {
					msg.what = 13;
				} else if (map.get("resultcode").equals(AppConfig.code9999)) {
					msg.what = 11;
				} else if (map.get("resultcode").equals(AppConfig.code0025)) {
					msg.what = 6;
				}
			} else {
				// A null body is reported as 9.
				msg.what = 9;
			}
			activity.messageHandler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
}
