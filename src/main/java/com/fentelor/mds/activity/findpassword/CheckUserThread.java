/*
 * Background request that looks up a user for password recovery. It picks a service number from
 * the stored user type, posts it with AuthUserActivity.requestParams to AppConfig.servletUrl,
 * reads resultcode, checkcode and telno from the JSON reply, and on success stores the last two on
 * the activity. Unless an exception is thrown, each run ends by sending exactly one message to
 * activity.handler.
 */
package com.fentelor.mds.activity.findpassword;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

// 验证用户
class CheckUserThread extends Thread implements Runnable {

	final AuthUserActivity activity;

	public CheckUserThread(AuthUserActivity authUserActivity) {
		this.activity = authUserActivity;
	}

	@Override
	public void run() {
		// The thread was created without a Runnable, so Thread.run does nothing here.
		super.run();
		Message msg = new Message();
		try {
			int serviceno = 0;
			String userType = activity.prefs.getUserType();
			// User types other than "0" and "1" leave serviceno at 0.
			if (userType.equals("0")) {
				serviceno = AppConfig.msgCode2;
			} else if (userType.equals("1")) {
				serviceno = AppConfig.msgCode33;
			}
			String servletnoParams = "serviceno=" + serviceno;
			byte[] data = HttpUtil.post(AppConfig.servletUrl, servletnoParams, activity.requestParams);
			if (data != null) {
				// Decoded with the platform default charset.
				String jsonReturnString = new String(data);
				String[] keys = new String[] { "resultcode", "checkcode", "telno" };
				Map map = new HashMap<String, String>();
				map = JsonUtils.parseJsonFields(jsonReturnString, keys, null);
				// resultcode is tested in this order; a value matching none of the listed
				// constants falls through to message 5.
				if (map.get("resultcode").equals(AppConfig.code0000)) {
					// 保存服务器传来的需要验证的验证码
					activity.checkcode = map.get("checkcode").toString();
					// 保存服务器传来的需要验证的手机号
					activity.telno = map.get("telno").toString();
					// 保存本次的请求时间
					activity.prefs.setLastRequestTime(System.currentTimeMillis());
					// The fields and saved time are set before the message is sent, so
					// AuthUserHandler reads the new values.
					msg.what = 0;
				} else if (map.get("resultcode").equals(AppConfig.code0001)) {
					msg.what = 1;
				} else if (map.get("resultcode").equals(AppConfig.code0002)) {
					msg.what = 2;
				} else if (map.get("resultcode").equals(AppConfig.code0003)) {
					msg.what = 3;
				} else if (map.get("resultcode").equals(AppConfig.code0008)) {
					msg.what = 4;
				} else if (map.get("resultcode").equals(AppConfig.code0004)) {
					// Message numbers do not follow the code order: code0004 maps to 6 and
					// code9999 to 10.
					msg.what = 6;
				} else if (map.get("resultcode").equals(AppConfig.code9999)) {
					msg.what = 10;
				} else if (map.get("resultcode").equals(AppConfig.code0005)) {
					msg.what = 7;
				} else if (map.get("resultcode").equals(AppConfig.code0009)) {
					msg.what = 8;
				} else if (map.get("resultcode").equals(AppConfig.code0011)) {
					msg.what = 9;
				}else {
					msg.what = 5;
				}
			} else {
				// A null reply is treated like an unknown result code.
				msg.what = 5;
			}
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			// An exception anywhere above is only printed; no message is sent, so the screen shows
			// nothing.
			e.printStackTrace();

		}
	}
}
