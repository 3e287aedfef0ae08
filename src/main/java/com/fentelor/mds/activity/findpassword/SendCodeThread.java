/*
 * Background request that asks the server for a new SMS code for AuthPhoneActivity. It picks a
 * service number from the stored user type, posts it with the activity's postParams to
 * AppConfig.servletUrl, and on success stores the returned telcode on the activity along with the
 * request time. Failures become messages 1 to 6 for activity.handler.
 */
package com.fentelor.mds.activity.findpassword;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

// 发送验证码
class SendCodeThread extends Thread implements Runnable {

	final AuthPhoneActivity activity;

	public SendCodeThread(AuthPhoneActivity authPhoneActivity) {
		this.activity = authPhoneActivity;
	}

	@Override
	public void run() {
		super.run();
		Message msg = new Message();
		try {
			// Stays 0 for user types other than "0" and "1".
			int serviceno = 0;
			String mUserType = activity.prefs.getUserType();
			if (mUserType.equals("0")) {
				serviceno = AppConfig.msgCode1;
			} else if (mUserType.equals("1")) {
				serviceno = AppConfig.msgCode32;
			}
			String servletnoParams = "serviceno=" + serviceno;
			byte[] data = HttpUtil.post(AppConfig.servletUrl, servletnoParams, activity.postParams);
			if (data != null) {
				String jsonReturnString = new String(data);
				
				String[] keys = new String[] { "resultcode", "telcode" };
				Map map = new HashMap<String, String>();
				map = JsonUtils.parseJsonFields(jsonReturnString, keys, null);
				
				if (map.get("resultcode").equals(AppConfig.code0000)) {
					// From now on verifyCode compares against this telcode rather than checkcode,
					// and the saved time restarts the 30-minute window.
					activity.telcode = (String) map.get("telcode");
					// 保存本次的请求时间
					activity.prefs.setLastRequestTime(System.currentTimeMillis());
				} else if (map.get("resultcode").equals(AppConfig.code0001)) {
					msg.what = 1;
				} else if (map.get("resultcode").equals(AppConfig.code0002)) {
					msg.what = 2;
				} else if (map.get("resultcode").equals(AppConfig.code0003)) {
					msg.what = 3;
				} else if (map.get("resultcode").equals(AppConfig.code0008)) {
					msg.what = 4;
				}else if (map.get("resultcode").equals(AppConfig.code9999)) {
					// code9999 maps to 6, which opens the error dialog; an unknown code or a null
					// reply gives toast 5.
					msg.what = 6;
				}else {
					msg.what = 5;
				}
			} else {
				msg.what = 5;
			}
			// An exception above skips this send and is dropped without a trace.
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
}
