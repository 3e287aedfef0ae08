/*
 * Fetches the user's profile with service code msgCode5, posting the userNameCache query that
 * PersonalHandler builds. It brackets the request with 9997 and 9998 on the activity's handler. On
 * result code 0000 it stores six profile fields in activity.userInfo and sends 4, so the handler
 * shows and saves them.
 */
package com.fentelor.mds.activity.personal;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

class PersonalInfoFetchThread extends Thread implements Runnable {
	final PersonalActivity activity;

	PersonalInfoFetchThread(PersonalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		this.activity.handler.sendEmptyMessage(9997);
		// For any result code other than 0000, what stays 0, and PersonalHandler has no case for
		// 0, so only the dialog closes.
		Message msg = new Message();
		try {
			String url = AppConfig.servletUrl;
			byte[] result = HttpUtil
					.post(url,
							"serviceno=" + AppConfig.msgCode5,
							this.activity.userNameCache);
			if (result != null) {
				String response = new String(result);
				Map map = new HashMap();
				String[] keys = { "resultcode" };
				map = JsonUtils.parseJsonFields(response, keys, null);
				if (map.get("resultcode").equals(AppConfig.code0000)) {
					activity.userInfo = JsonUtils.parseJsonFields(response, new String[] {
							"username", "password", "telno", "company",
							"email", "address" }, null);
					msg.what = 4;
				}
			} else {
				msg.what = 9;
			}
			// The result is queued before 9998, so the data is applied while the loading dialog is
			// still up.
			this.activity.handler.sendMessage(msg);
			this.activity.handler.sendEmptyMessage(9998);
		} catch (SocketException e) {
			e.printStackTrace();
			this.activity.handler.sendEmptyMessage(9998);
		} catch (JSONException e) {
			e.printStackTrace();
			this.activity.handler.sendEmptyMessage(9998);
		}
	}
}
