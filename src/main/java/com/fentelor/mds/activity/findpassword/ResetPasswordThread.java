/*
 * Background request that sets the new password. It posts service number AppConfig.msgCode19 with
 * SetPasswordActivity.requestParams to AppConfig.servletUrl, reads resultcode from the JSON reply,
 * and reports the outcome to activity.handler as a message from 0 to 5.
 */
package com.fentelor.mds.activity.findpassword;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码重设服务
 */
 class ResetPasswordThread extends Thread implements Runnable {

	final SetPasswordActivity activity;

	ResetPasswordThread(SetPasswordActivity setPasswordActivity) {
		this.activity = setPasswordActivity;
	}

	@Override
	public void run() {
		super.run();
		Message msg = new Message();
		try {
			// Adding "" turns the number into its decimal text.
			String serviceno = AppConfig.msgCode19 + "";
			String servletnoParams = "serviceno=" + serviceno;
			byte[] data = HttpUtil.post(AppConfig.servletUrl, servletnoParams, activity.requestParams);
			if (data != null) {
				String jsonReturnString = new String(data);
				String[] keys = new String[] { "resultcode" };
				Map map = new HashMap<String, String>();
				map = JsonUtils.parseJsonFields(jsonReturnString, keys, null);

				// 跳转到登陆页面开始登陆
				if (map.get("resultcode").equals(AppConfig.code0000)) {
					msg.what = 0;
				} else if (map.get("resultcode").equals(AppConfig.code0001)) {
					msg.what = 1;
				} else if (map.get("resultcode").equals(AppConfig.code0008)) {
					msg.what = 2;
				} else if (map.get("resultcode").equals(AppConfig.code0010)) {
					// code0010 maps to 3 and code9999 to 5; any other code falls through to 4.
					msg.what = 3;
				} else if (map.get("resultcode").equals(AppConfig.code9999)) {
					msg.what = 5;
				}else {
					msg.what = 4;
				}
			} else {
				// A null reply gets the same message 4 as an unknown code.
				msg.what = 4;
			}
			// Any exception before this line ends the thread silently with no message sent.
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}
}
