package com.fentelor.mds.activity;

import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Runs SplashActivity's client update check on a background thread by posting service msgCode37
 * with the activity's extraParams. On the success code, the version fields are parsed into
 * versionInfo and 0 is posted, so SplashHandler calls applyVersionInfo. code0020 posts 2. An
 * unrecognized code, a null response, or a socket or JSON failure posts 7, which SplashHandler
 * shows as a network-off toast. Codes 0001, 0008 and 0012 only log a resource string before the
 * send.
 */
class SplashUpdateCheckThread extends Thread implements Runnable {

   final SplashActivity activity;

   public SplashUpdateCheckThread(SplashActivity arg2) {
      super();
      this.activity = arg2;
   }

   public void run() {
      super.run();
      Message message = new Message();
      try {
         byte[] data = HttpUtil.post(AppConfig.servletUrl,
                                             "serviceno=" + AppConfig.msgCode37,
                                             activity.extraParams);
         if (data != null) {
            String resultString = new String(data);
            Map map = new HashMap();
            String fieldStr = "resultcode";
            String fieldStr2 = null;
            map = JsonUtils.parseJsonFields(resultString, fieldStr.split(","), fieldStr2);
            DiagnosisLogger.logInfo(activity.logTag, "===jsonReturnString="
                        + resultString);
            // An empty parse returns without sending anything, so the handler receives no message
            // for this request.
            if (map.size() == 0) {
               return;
            }
            Object temp = map.get("resultcode");
            if (temp.equals(AppConfig.code0000)) {
               fieldStr = "version,description,path,isupdate";
               // versionInfo is set before the send, so applyVersionInfo sees the new map.
               activity.versionInfo = JsonUtils.parseJsonFields(resultString, fieldStr.split(","), fieldStr2);
               message.what = 0;
            } else if (temp.equals(AppConfig.code0001)) {
               DiagnosisLogger.logInfo(activity.logTag, activity.getResources()
                      .getString(R.string.yonghuyijingyongguo));
            } else if (temp.equals(AppConfig.code0008)) {
               DiagnosisLogger.logInfo(activity.logTag, activity.getResources()
                      .getString(R.string.applicationerror));
            } else if (temp.equals(AppConfig.code0012)) {
               DiagnosisLogger.logInfo(activity.logTag, activity.getResources()
                      .getString(R.string.yonghutuichu));
            } else if (temp.equals(AppConfig.code0020)) {
               message.what = 2;
            } else {
               message.what = 7;
            }
         } else {
            message.what = 7;
         }
         activity.handler.sendMessage(message);
      } catch (SocketException e) {
         e.printStackTrace();
         message.what = 7;
         activity.handler.sendMessage(message);
      } catch (JSONException e) {
         e.printStackTrace();
         message.what = 7;
         activity.handler.sendMessage(message);
      }
   }
}
