/*
 * Background request that submits the new call number with service code msgCode6 and the
 * activity's requestParams, then reports back through the activity's messageHandler. Every path
 * that sends anything first queues 9998 to close the loading dialog and then queues one result
 * message. Because a Handler processes messages in order, the dismiss is handled before the
 * outcome.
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

class ChangeCallNumberRequestThread extends Thread implements Runnable {
	final ChangeCallNumberActivity activity;

	ChangeCallNumberRequestThread(ChangeCallNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		// A fresh Message is built for each run because a Message can be sent only once; what
		// stays 0 until a branch sets it.
		Message msg = new Message();
		try {
			String url = AppConfig.servletUrl;
			byte[] result = HttpUtil.post(url, new StringBuilder()
					.append("serviceno=").append(AppConfig.msgCode6).toString(),
					activity.requestParams);
			if (result != null) {
				String response = new String(result);
				Map map = new HashMap();
				String[] keys = { "resultcode" };
				map = JsonUtils.parseJsonFields(response, keys, null);
				// Result codes map to what as follows: 0000 to 0, 0001 to 2, 0008 to 3, 0012 to 5,
				// 9999 to 11 and 0025 to 6. Any other code falls back to 2, the same value as
				// 0001.
				if (map.get("resultcode").equals(AppConfig.code0000)) {
					msg.what = 0;
					activity.messageHandler.sendEmptyMessage(9998);
				} else if (map.get("resultcode").equals(AppConfig.code0001)) {
					msg.what = 2;
					activity.messageHandler.sendEmptyMessage(9998);
				} else if (map.get("resultcode").equals(AppConfig.code0008)) {
					msg.what = 3;
					activity.messageHandler.sendEmptyMessage(9998);
				} else if (map.get("resultcode").equals(AppConfig.code0012)) {
					msg.what = 5;
					activity.messageHandler.sendEmptyMessage(9998);
				} else if (map.get("resultcode").equals(AppConfig.code9999)) {
					msg.what = 11;
					activity.messageHandler.sendEmptyMessage(9998);
				} else if (map.get("resultcode").equals(AppConfig.code0025)) {
					msg.what = 6;
					activity.messageHandler.sendEmptyMessage(9998);
				} else {
					msg.what = 2;
					activity.messageHandler.sendEmptyMessage(9998);
				}
			} else {
				// A null body from HttpUtil.post is reported as 9, the same code the exception
				// paths use.
				msg.what = 9;
				activity.messageHandler.sendEmptyMessage(9998);
			}
			activity.messageHandler.sendMessage(msg);
		} catch (SocketException e) {
			e.printStackTrace();
			msg.what = 9;
			activity.messageHandler.sendEmptyMessage(9998);
			activity.messageHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 9;
			activity.messageHandler.sendEmptyMessage(9998);
			activity.messageHandler.sendMessage(msg);
		}
	}
}
