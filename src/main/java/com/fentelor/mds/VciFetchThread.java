/*
 * Fetches the user's device list in the background and reports the outcome to the activity's
 * handler. It posts the request built in requestParams and parses the JSON reply. When the reply
 * carries result code code0000, it fills vciList, guid and vciCount on the activity, saves them
 * with the cipher code to preferences, and picks the current device number. Exceptions are only
 * printed, and no message is sent then.
 */
package com.fentelor.mds;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

class VciFetchThread extends Thread implements Runnable {
	
	final LeadMainActivity activity;
	
	public VciFetchThread(LeadMainActivity activity){
		this.activity  = activity;
	}

	@Override
	public void run() {
		// This thread has no Runnable target, so Thread.run does nothing here; the work follows.
		super.run();

		Map<String, Object> vciInfoMap;
		Message msg = new Message();

		try {
			byte[] vciArray = HttpUtil.post(AppConfig.servletUrl,
					"serviceno=" + AppConfig.msgCode4, activity.requestParams);
			if (vciArray != null) {

				String vciStr = new String(vciArray);
				vciInfoMap = new HashMap<String, Object>();
				vciInfoMap = JsonUtils.parseJsonFields(vciStr,
						new String[] { "resultcode", "vcilist", "guid",
								"ciphercode", "vcicount" }, null);
				Object resultcode = vciInfoMap.get("resultcode");
				// The reply must carry resultcode; without it a NullPointerException is thrown and
				// caught below, and no message is sent.
				if (resultcode.equals(AppConfig.code0000)) {
					
					activity.vciList = JsonUtils.parseJsonArrayFields(vciStr,
							new String[] { "vcisn", "bluetoothadd",
									"pairingpwd", "masterstatus" }, "vcilist");

					activity.guid = (String) vciInfoMap.get("guid");
					// The cast needs JsonUtils to return vcicount as an Integer; a missing value
					// throws when it is unboxed.
					activity.vciCount = (Integer) vciInfoMap.get("vcicount");
					activity.prefs.setGuid(activity.guid);
					activity.prefs.setCipherCode((String) vciInfoMap.get("ciphercode"));
					activity.prefs.setVciCount(activity.vciCount);

					// The last entry with masterstatus 1 wins and sets subscribed. If subscribed
					// is still false after the loop, the first entry is used. Example: statuses
					// [0, 1, 1] pick the third vcisn, and [0, 0] picks the first.
					if (activity.vciCount != 0) {
						for (int i = 0; i < activity.vciList.size(); i++) {
							if (((Map<String, Object>) activity.vciList.get(i)).get(
									"masterstatus") != null) {
								if ((Integer) ((Map<String, Object>) activity.vciList
										.get(i)).get("masterstatus") == 1) {
									AppConfig.subscribed = true;
									AppConfig.vciVersion = (String) ((Map<String, Object>) activity.vciList
											.get(i)).get("vcisn");

									activity.prefs
											.setVciNumber((String) ((Map<String, Object>) activity.vciList
													.get(i)).get("vcisn"));
								}
							}
						}

						if (!AppConfig.subscribed) {							
							activity.prefs.setVciNumber((String) ((Map<String, Object>) activity.vciList
									.get(0)).get("vcisn"));
							AppConfig.vciVersion = (String) ((Map<String, Object>) activity.vciList
									.get(0)).get("vcisn");
						}
					} else {
						// With no devices, the same all-zero number is stored in preferences and
						// AppConfig, so later screens still get a value.
						activity.prefs.setVciNumber("000000000000");
						AppConfig.vciVersion = "000000000000";
					}
					msg.what = 3;// VCI list received
				} else {
					msg.what = 4;// get vcilist failed
				}
			} else {
				msg.what = 4;
			}					
			// Delivered to LeadMainHandler on the activity's thread; it is reached only when no
			// exception was thrown above.
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
