/*
 * Posts a VCI list request to the server and reports the outcome to majorDeviceInfoActivity
 * through its handler. The reply's resultcode picks the message code. For the success and locked
 * cases, the activity's vciList or needsLogout field is written before the message is sent, so the
 * handler sees the new state.
 */
package com.fentelor.mds.activity.deviceinfo;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

class VciListLoader implements Runnable {
	final majorDeviceInfoActivity activity;
	
	public VciListLoader(majorDeviceInfoActivity majordeviceinfoactivity) {
		super();
		this.activity = majordeviceinfoactivity;
	}

	@Override
	public void run() {
		try
		{
			Message message = new Message();
			Map map;
			// A null response counts as a network failure and becomes message 9999, the same code
			// that both caught exceptions send.
			byte response[] = HttpUtil.post(AppConfig.servletUrl, "serviceno=" + AppConfig.msgCode10, activity.sessionId);
			if (response != null)
			{
				String json = new String(response);
				map = new HashMap();
				map = JsonUtils.parseJsonFields(json, new String[] {
					"resultcode", "vcicount"
						}, null);
				// 0008 and any result code matching none of the three branches before it send 3.
				// If resultcode is absent from the reply, map.get returns null and equals throws.
				if (map.get("resultcode").equals(AppConfig.code0000))
				{
					// Replaces the activity's list with one map per vcilist element before message
					// 0 goes out.
					activity.vciList = JsonUtils.parseJsonArrayFields(json, new String[] {
						"customerno", "vcisn", "masterstatus", "bluetoothadd", "pairingpwd"
							}, "vcilist");
					message.what = 0;
				} else
				if (map.get("resultcode").equals(AppConfig.code0001))
					message.what = 1;
				else
				if (map.get("resultcode").equals(AppConfig.code0012))
				{
					message.what = 2;
					// Set before message 2 is sent, so the next goDiagnosis click takes the logout
					// path.
					activity.needsLogout = true;
				} else
					message.what = 3;
			} else
			{
				message.what = 9999;
			}
			activity.handler.sendMessage(message);
		}
		catch(SocketException socketexception)
		{
			socketexception.printStackTrace();
			activity.handler.sendEmptyMessage(9999);
		}
		catch(JSONException json)
		{
			json.printStackTrace();
			activity.handler.sendEmptyMessage(9999);
		}
	}
}
