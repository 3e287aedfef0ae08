/*
 * Fetches the user's VCI list from the server on a background thread, stores it on the activity as
 * items, and posts a result code to RegisterHandler. It also picks which VCI serial becomes
 * current and writes it to preferences and to AppConfig.vciVersion. AppConfig.subscribed ends true
 * only if some item has masterstatus 1. An exception here also posts code 7.
 */
package com.fentelor.mds.activity.register;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class VciListThread extends Thread implements Runnable {

	final RegisterActivity activity;

	public VciListThread(RegisterActivity activity0) {
		super();
		activity = activity0;
	}

	@Override
	public void run() {
		super.run();
		// The flag is cleared before the request, so a failed fetch leaves it false.
		AppConfig.subscribed = false;
		Message msg = new Message();
		byte[] bytes;

		try {
			bytes = HttpUtil.post(AppConfig.servletUrl, "serviceno="
					+ AppConfig.msgCode7, activity.postData);
			if (bytes != null) {
				String jsonReturnString = new String(bytes);

				Map<String, Object> jsonReturnCodeMap = new HashMap<String, Object>();
				String[] resultcode = { "resultcode", "vcicount" };
				jsonReturnCodeMap = JsonUtils.parseJsonFields(jsonReturnString, resultcode,
						null);

				if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0000)) {
					String[] jsonArrayCode = { "vcisn", "masterstatus",
							"bluetoothadd", "pairingpwd" };
					activity.items = JsonUtils.parseJsonArrayFields(jsonReturnString,
							jsonArrayCode, "vcilist");
					int vciCount = (Integer) jsonReturnCodeMap.get("vcicount");
					// Each item with masterstatus 1 is written in turn, so with several masters
					// the last one wins. With none, the first item is used. For example, items
					// [A(0), B(1)] select B, and [A(0), C(0)] select A.
					if (vciCount != 0) {
						for (int i = 0; i < activity.items.size(); i++) {
							if (activity.items.get(i).get("masterstatus") != null) {
								if (((Integer) activity.items.get(i).get("masterstatus"))
										.intValue() == 1) {
									AppConfig.subscribed = true;
									activity.prefs
											.setVciSn((String) activity.items
													.get(i).get("vcisn"));
									AppConfig.vciVersion = (String) activity.items
											.get(i).get("vcisn");
								}
							}
						}
						if (!AppConfig.subscribed) {
							activity.prefs
									.setVciSn((String) activity.items.get(0).get("vcisn"));
							AppConfig.vciVersion = (String) activity.items
									.get(0).get("vcisn");
						}
					} else {
						// A vcicount of 0 stores a fixed serial instead of reading the list.
						activity.prefs
								.setVciSn("000000000000");
						AppConfig.vciVersion = "000000000000";
					}

					msg.what = 0;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0001)) {
					// Result 0001 gives 1, 0008 gives 2, 0014 gives 3, 0015 gives 4, 0016 gives 5,
					// 0012 gives 6, 9999 gives 8, 0019 gives 9 and 0024 gives 10. Anything else,
					// or a null response, gives 7.
					msg.what = 1;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0014)) {
					msg.what = 3;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0012)) {
					msg.what = 6;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0008)) {
					msg.what = 2;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0015)) {
					msg.what = 4;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0016)) {
					msg.what = 5;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code9999)) {
					msg.what = 8;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0019)) {
					msg.what = 9;
				} else if (jsonReturnCodeMap.get("resultcode").equals(
						AppConfig.code0024)) {
					msg.what = 10;
				} else {
					msg.what = 7;
				}
			} else {
				msg.what = 7;
			}
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 7;
			activity.handler.sendMessage(msg);
		}
	}
}
