/*
 * Reusable request job that posts serviceno and the string set by setRequestUrl to the servlet. It
 * maps the JSON resultcode to a what code and hands that to RequestResultHandler, which shows a
 * toast and calls the RequestCallback. The service code defaults by language and can be overridden
 * with setServiceNo. Both setters must be called before run(), because run reads the fields.
 */
package com.fentelor.mds.activity.personal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ServiceNoRequestRunnable implements Runnable {
	private final int loadingMessage = 9997;
	private final int doneMessage = 9998;
	private int serviceNo = AppConfig.msgCode6;

	Context context;

	private String requestUrl;
	private AppPrefs userSettings;
	RequestCallback callback;
	/**
	 * This uses the no-argument Handler constructor during construction, so the runnable must be
	 * built on a thread with a Looper. Results are then delivered on that thread even when run()
	 * executes on a worker.
	 */
	private Handler handler = new RequestResultHandler(this);
	private Map resultParams = new HashMap();

	public ServiceNoRequestRunnable(Context context, RequestCallback callback) {
		this.context = context;
		this.callback = callback;
		// 获取当前语言
		userSettings = AppPrefs.getInstance(context);
		String languageSet = userSettings.getLanguageSet();
		// Language "0" selects msgCode6 and "1" selects msgCode34; any other value keeps the
		// msgCode6 default. getLanguageSet must not return null here.
		if (languageSet.equals("0")) {
			serviceNo = AppConfig.msgCode6;
		} else if (languageSet.equals("1")) {
			serviceNo = AppConfig.msgCode34;
		}
	}

	public void setServiceNo(int serviceNo) {
		this.serviceNo = serviceNo;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	@Override
	public void run() {
		Message msg = new Message();
		try {
			String url = AppConfig.servletUrl;
			byte[] result = HttpUtil.post(url, new StringBuilder()
					.append("serviceno=").append(serviceNo).toString(),
					requestUrl);
			if (result != null) {
				String response = new String(result);
				Map map = new HashMap();
				String[] keys = { "resultcode" };
				map = JsonUtils.parseJsonFields(response, keys, null);
				// A null map or a missing resultcode is treated like no response and reported as
				// 9. Codes map as follows: 0000 to 0, 0001 to 2, 0008 to 3, 0012 to 5, 0010 to 6,
				// 0025 to 7, and anything else to 4.
				if ((map != null) && (map.get("resultcode") != null)) {
					if (map.get("resultcode").equals(AppConfig.code0000)) {
						msg.what = 0;
					} else if (map.get("resultcode").equals(AppConfig.code0001)) {
						msg.what = 2;
					} else if (map.get("resultcode").equals(AppConfig.code0008)) {
						msg.what = 3;
					} else if (map.get("resultcode").equals(AppConfig.code0012)) {
						msg.what = 5;
					} else if (map.get("resultcode").equals(AppConfig.code0010)) {
						msg.what = 6;
					} else if (map.get("resultcode").equals(AppConfig.code0025)) {
						msg.what = 7;
					} else {
						msg.what = 4;
					}
				} else {
					msg.what = 9;
				}
			} else {
				msg.what = 9;
			}
			handler.sendMessage(msg);
		} catch (SocketException e) {
			e.printStackTrace();
			// Exceptions send a bare 9, which RequestResultHandler shows as a network timeout
			// before calling onError.
			handler.sendEmptyMessage(9);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(9);
		}
	}
}
