/*
 * Requests authorization data from the configured server on a background thread and reports the
 * outcome to a Handler as a message code. A success response with entries writes one encrypted
 * authorization file per entry and marks the preferences as authorized. Result codes choose
 * between messages 6, 10 and 15, and any exception also yields 15.
 */
package com.fentelor.mds.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionCheckThread extends Thread {
	private Map params;
	private Context context;
	private Handler handler;
	private AppPrefs configManager;
	private String tag = this.getClass().getSimpleName().toString();
	public VersionCheckThread(Context context, Map params, Handler handler) {
		this.context = context;
		this.params = params;
		this.handler = handler;
		this.configManager = AppPrefs.getInstance(this.context);
	}
	
	// 将内容加密后写入授权文件
	@SuppressWarnings("unchecked")
	private void saveToFile(String strFileName, Map map){
		try {
			// Backslashes become slashes before the check, so "a\..\b" is rejected just like
			// "a/../b"; on rejection nothing is written.
			String strPath = strFileName.replace("\\", "/");
			if (hasParentSegment(strPath)) {
				DiagnosisLogger.logError(tag, "invalid clientpath: " + strPath);
				return;
			}
			String strTemp = map.toString();
			// The map's toString() text is AES-encrypted with the configured key and written as
			// the auth file under the given path.
			String authorizContent = AesUtil.encryptAes(strTemp,AppConfig.defaultCipherKey);
			FileUtils2.writeStringToFile(authorizContent, AppConfig2.authFileName, strPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 路径中不允许出现上级目录
	private static boolean hasParentSegment(String path) {
		// Each segment is trimmed, so " .. " also counts, but ".." inside a name such as "a..b"
		// does not.
		for (String part : path.split("/")) {
			if (part.trim().equals("..")) {
				return true;
			}
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		super.run();		
		Message message = new Message();
		try {
			DiagnosisLogger.logDebug(tag, "准备开始网络访问");
			byte[] response = HttpUtil.request(AppConfig.servletUrl, params);
			DiagnosisLogger.logDebug(tag, "网络访问完成");
			List<Map> data = new ArrayList<Map>(); 
			if (response != null) {
				DiagnosisLogger.logDebug(tag, "返回的数据不为空");
				String strContent = new String(response);
				Map mapCurPackage = new HashMap();
				mapCurPackage = JsonUtils.parseJsonFields(strContent, new String[]{"resultcode"}, null);
				DiagnosisLogger.logDebug(tag, "==resultcode="+mapCurPackage.get("resultcode"));
				if (mapCurPackage.get("resultcode").equals(AppConfig.code0000)) {
					data = JsonUtils.parseJsonArrayFields(strContent, 
					new String[]{"vehicleNum","ciphercode","clientpath","versionpath","versionnum"}, "data");
					// If the data array parses to null, no message is sent at all.
					if (data != null) {
						for (int i = 0; i < data.size(); i++) {
							String strFile = data.get(i).get("clientpath").toString();
							DiagnosisLogger.logDebug(tag, "===versionnum="+data.get(i).get("versionnum").toString());
							String strCipherCode = data.get(i).get("ciphercode").toString();
							String strVersionnum = data.get(i).get("versionnum").toString();
							//数据写入文件里保存，内容的格式需要对应
							 Map map = new HashMap();  
							// Each file maps the current user's name to "versionnum,ciphercode",
							// so version 3 with code K9 gives "3,K9". The path is
							// AppConfig.userName followed by the entry's clientpath.
							map.put(AppConfig.currentUser.getUserName(), strVersionnum + "," + strCipherCode);
							saveToFile(AppConfig.userName + strFile, map);
							
						}
						configManager.setAuth(true);
						message.what = 6;
						handler.sendMessage(message);
					}
				} 
				else if(mapCurPackage.get("resultcode").equals(AppConfig.code0020))
				{
					// code0020 grants authorization without writing any files.
					configManager.setAuth(true);
					message.what = 6;
					handler.sendMessage(message);
				}
				else if(mapCurPackage.get("resultcode").equals(AppConfig.code0012))
				{
					message.what = 10;
					handler.sendMessage(message);
				} 
				else {
					message.what = 15;
					handler.sendMessage(message);
				}
			} else {
				// A null response counts as a failure and sends the same message as an unknown
				// code.
				message.what = 15;
				handler.sendMessage(message);
			}
		} catch (java.net.SocketException e) {
			message.what = 15;
			handler.sendMessage(message);
			e.printStackTrace();
		}
		catch (Exception e) {
			message.what = 15;
			handler.sendMessage(message);
			e.printStackTrace();
		}
	}	
}
