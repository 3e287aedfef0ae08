/*
 * Requests a phone verification code from the server on a background thread. On success it stores
 * the returned code and the time it arrived on the activity. Each failure result maps to a handler
 * code that resets the send button and shows a toast or, for 9999, the retry dialog.
 */
package com.fentelor.mds.activity.register;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;
import com.fentelor.mds.core.DiagnosisLogger;

import java.util.HashMap;
import java.util.Map;

// 获取验证码
class TelCodeThread extends Thread implements Runnable {
	final RegisterPhoneActivity activity;

	public TelCodeThread(RegisterPhoneActivity activity0) {
		super();
		activity = activity0;
	}

	@Override
	public void run() {
		super.run();
		Message msg = new Message();
		byte[] bytes;
		try {
			int i;
			String s = activity.prefs.getServiceType();
			// This is the same service-type switch as the account request: "0" and "1" pick
			// different message codes, and anything else sends 0.
			if (s.equals("0"))
				i = AppConfig.msgCode1;
			else if (s.equals("1"))
				i = AppConfig.msgCode32;
			else
				i = 0;
			bytes = HttpUtil.post(AppConfig.servletUrl, "serviceno=" + i,
					activity.postData);
			if (bytes != null) {
				String jsonReturnString = new String(bytes);
				// 返回内容含验证码, 只记录长度
				DiagnosisLogger.logInfo("==Register", "=jsonReturnString=="
						+ jsonReturnString.length());
				Map<String, Object> jsonReturnCodeMap = new HashMap<String, Object>();
				String[] resultcode = { "resultcode", "telcode" };
				jsonReturnCodeMap = JsonUtils.parseJsonFields(jsonReturnString, resultcode,
						null);

				if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0000)) {
					// On success msg.what stays at its default of 0. The message posted below
					// therefore reaches the countdown case of CountdownHandler and counts as one
					// tick.
					activity.code = (String) jsonReturnCodeMap
							.get("telcode");
					activity.codeTime = System.currentTimeMillis();

				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0001)) {
					msg.what = 1;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0002)) {
					msg.what = 2;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0003)) {
					msg.what = 3;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0008)) {
					msg.what = 4;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code9999)) {
					msg.what = 6;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0025)) {
					msg.what = 7;
				} else {
					// Unknown result codes and a null response both post 5, which shows the
					// network error toast.
					msg.what = 5;
				}
			} else {
				msg.what = 5;
			}
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
}
