/*
 * Posts the account registration form to the server on a background thread and reports the outcome
 * to the activity's handler as a code from 0 to 4. The service number depends on the stored
 * service type. On success, the thread clears the "phonecode" preferences and saves the returned
 * guid and cipher code before code 0 is sent.
 */
package com.fentelor.mds.activity.register;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求服务器并按结果码通知handler
 * 
 */
class RegisterAccountThread extends Thread implements Runnable {
	final RegisterAccountActivity activity;

	public RegisterAccountThread(final RegisterAccountActivity activity0) {
		super();
		activity = activity0;
	}

	@Override
	public void run() {
		super.run();
		Message msg = new Message();
		try {
			byte[] bytes;
			String s = activity.prefs.getServiceType();
			int i;
			// Service types "0" and "1" select different message codes, and any other value sends
			// serviceno=0.
			if (s.equals("0"))
				i = AppConfig.msgCode3;
			else if (s.equals("1"))
				i = AppConfig.msgCode35;
			else
				i = 0;
			bytes = HttpUtil.post(AppConfig.servletUrl, "serviceno=" + i,
					activity.postData);
			if (bytes != null) {
				String jsonReturnString = new String(bytes);

				Map<String, Object> jsonReturnCodeMap = new HashMap<String, Object>();
				String[] resultcode = { "resultcode", "vcilist", "guid",
						"ciphercode", "vcicount" };
				jsonReturnCodeMap = JsonUtils.parseJsonFields(jsonReturnString, resultcode,
						null);

				// Result codes 0001, 0006 and 0008 map to handler codes 1, 2 and 3. Code 9999, any
				// other code and a null response all map to 4.
				if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0000)) {
					activity.getSharedPreferences("phonecode", 0).edit()
							.clear().commit();
					activity.prefs
							.setGuid((String) jsonReturnCodeMap.get("guid"));
					activity.prefs.setCipherCode((String) jsonReturnCodeMap
							.get("ciphercode"));

					msg.what = 0;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0001))
					msg.what = 1;
				else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0006))
					msg.what = 2;
				else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0008))
					msg.what = 3;
				else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code9999))
					msg.what = 4;
				else
					msg.what = 4;
			} else
				msg.what = 4;
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
}
