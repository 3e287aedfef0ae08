/*
 * Performs login on a background thread. It posts 9997, sends the typed user name and password
 * with the customer number to the configured servlet, and parses the JSON reply. On success it
 * stores the guid, cipher code, VCI count and VCI list in the activity and its preferences, and
 * chooses the active VCI number. Every outcome is reduced to one msg.what code posted to the
 * activity's handler, matching the cases in LoginHandler.
 */
package com.fentelor.mds.activity;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class LoginThread extends Thread implements Runnable {
	final LoginActivity activity;

	public LoginThread(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int i = 0;
		super.run();
		Message msg = new Message();
		try {
			this.activity.handler.sendEmptyMessage(9997);
			// Credentials are URL-encoded so characters such as & or = cannot break the parameter
			// string.
			String param = "&customerno=" + AppConfig.postalCode + "&username="
					+ URLEncoder.encode(this.activity.usernameEdit.getText().toString()) + "&password="
					+ URLEncoder.encode(this.activity.passwordEdit.getText().toString());
			byte[] resultBy = HttpUtil.post(AppConfig.servletUrl, "serviceno=" + AppConfig.serviceNo, param);
			// A null response is reported as code 6, the same as an unrecognised result code.
			if (resultBy != null) {
				String resultjson = new String(resultBy);
				Map<String, Object> result = new HashMap();
				result = JsonUtils.parseJsonFields(resultjson, new String[]{"resultcode", "vcilist", "guid", "ciphercode", "vcicount"}, null);
				// Result codes map to messages: code0000 to 0, code0001 to 1, code0009 to 2,
				// code0008 to 3, code0010 to 4, code0011 to 5, code9999 to 7, and anything else to
				// 6. If the parsed map has no resultcode, the equals call throws and the catch
				// also yields 6.
				if (result.get("resultcode").equals(AppConfig.code0000)) {
					this.activity.tempList = JsonUtils.parseJsonArrayFields(resultjson, new String[]{"vcisn", "bluetoothadd", "pairingpwd", "masterstatus"}, "vcilist");
					this.activity.pendingText = (String) result.get("guid");
					// The count is cast to Integer, so a vcicount parsed as another type throws
					// and ends as code 6.
					this.activity.bindFlag = ((Integer) result.get("vcicount")).intValue();
					this.activity.prefs.setGuid(this.activity.pendingText);
					this.activity.prefs.setCipherCode((String) result.get("ciphercode"));
					this.activity.prefs.setVciCount(this.activity.bindFlag);
					if (this.activity.bindFlag != 0) {
						// Prefer the VCI marked as master; otherwise fall back to the first one
						while (i < this.activity.tempList.size()) {
							// Each entry with masterstatus 1 sets subscribed and overwrites the
							// chosen number, so with several masters the last one wins. Entries
							// with a null masterstatus are skipped.
							if (!(((Map) this.activity.tempList.get(i)).get("masterstatus") == null || ((Integer) ((Map) this.activity.tempList.get(i)).get("masterstatus")).intValue() != 1)) {
								AppConfig.subscribed = true;
								this.activity.prefs.setVciNumber((String) ((Map) this.activity.tempList.get(i)).get("vcisn"));
								AppConfig.vciVersion = (String) ((Map) this.activity.tempList.get(i)).get("vcisn");
							}
							i++;
						}
						// With no master found, the first entry is used. This needs tempList to be
						// non-empty whenever vcicount is non-zero; otherwise get(0) throws and the
						// result becomes code 6.
						if (!AppConfig.subscribed) {
							this.activity.prefs.setVciNumber((String) ((Map) this.activity.tempList.get(0)).get("vcisn"));
							AppConfig.vciVersion = (String) ((Map) this.activity.tempList.get(0)).get("vcisn");
						}
					} else {
						// With a count of zero, the fixed default number goes to both preferences
						// and AppConfig.vciVersion.
						this.activity.prefs.setVciNumber("000000000000");
						AppConfig.vciVersion = "000000000000";
					}
					msg.what = 0;
				} else if (result.get("resultcode").equals(AppConfig.code0001)) {
					msg.what = 1;
				} else if (result.get("resultcode").equals(AppConfig.code0009)) {
					msg.what = 2;
				} else if (result.get("resultcode").equals(AppConfig.code0008)) {
					msg.what = 3;
				} else if (result.get("resultcode").equals(AppConfig.code0010)) {
					msg.what = 4;
				} else if (result.get("resultcode").equals(AppConfig.code0011)) {
					msg.what = 5;
				} else if (result.get("resultcode").equals(AppConfig.code9999)) {
					msg.what = 7;
				} else {
					msg.what = 6;
				}
			} else {
				msg.what = 6;
			}
			this.activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 6;
			this.activity.handler.sendMessage(msg);
		}
	}
}
