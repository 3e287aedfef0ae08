/*
 * Runs AboutActivity's update check on a background thread. It posts service msgCode37 with the
 * activity's requestParams to the servlet URL and turns the reply into a message code for the
 * activity's handler. The reply is parsed once for resultcode only. On the success code, the same
 * string is parsed again for the version fields into updateInfo, then 0 is posted. Codes 0001,
 * 0008, 0012 and 0020 post 7, while an unrecognized code or a null response posts 2.
 */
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

class AboutUpdateThread extends Thread implements Runnable {

   /**
    * Activity whose requestParams, logTag and handler this thread reads and whose updateInfo it
    * writes.
    */
   final AboutActivity activity;

   public AboutUpdateThread(AboutActivity arg2) {
      super();
      this.activity = arg2;
   }

   public void run() {
      super.run();
      Message message = new Message();
      try {
         // A null return from the post is treated the same as an unrecognized result code and
         // posts 2.
         byte[] data = HttpUtil.post(AppConfig.servletUrl,
                                             "serviceno=" + AppConfig.msgCode37,
                                             this.activity.requestParams);
         if (data != null) {
            String resultString = new String(data);
            Map map = new HashMap();
            String fieldStr = "resultcode";
            String fieldStr2 = null;
            // Only resultcode is read in this first parse; the null third argument is passed to
            // the parser unchanged.
            map = JsonUtils.parseJsonFields(resultString, fieldStr.split(","), fieldStr2);
            DiagnosisLogger.logInfo(this.activity.logTag, "===jsonReturnString="
                        + resultString);
            // An empty parse posts 2 so the handler is told about this request.
            if (map.size() == 0) {
               message.what = 2;
               this.activity.handler.sendMessage(message);
               return;
            }
            // The value is compared with equals, so its parsed type must match the AppConfig
            // constants for any branch but the last to be taken.
            Object temp = map.get("resultcode");
            if (temp.equals(AppConfig.code0000)) {
               fieldStr = "version,description,path,isupdate";
               // updateInfo is assigned before the message is sent, so the handler already sees
               // the new map when it handles 0.
               this.activity.updateInfo = JsonUtils.parseJsonFields(resultString, fieldStr.split(","), fieldStr2);
               message.what = 0;
            } else if (temp.equals(AppConfig.code0001)) {
               // The code0001, code0008 and code0012 branches each log a different resource string
               // before posting 7; code0020 posts 7 without logging.
               message.what = 7;
               DiagnosisLogger.logInfo(this.activity.logTag, this.activity.getResources()
                      .getString(R.string.yonghuyijingyongguo));
            } else if (temp.equals(AppConfig.code0008)) {
               message.what = 7;
               DiagnosisLogger.logInfo(this.activity.logTag, this.activity.getResources()
                      .getString(R.string.applicationerror));
            } else if (temp.equals(AppConfig.code0012)) {
               message.what = 7;
               DiagnosisLogger.logInfo(this.activity.logTag, this.activity.getResources()
                      .getString(R.string.yonghutuichu));
            } else if (temp.equals(AppConfig.code0020)) {
               message.what = 7;
            } else {
               message.what = 2;
            }
         } else {
            message.what = 2;
         }
         // Socket and JSON failures are printed and post 2 to the handler.
         this.activity.handler.sendMessage(message);
      } catch (SocketException e) {
         e.printStackTrace();
         message.what = 2;
         this.activity.handler.sendMessage(message);
      } catch (JSONException e) {
         e.printStackTrace();
         message.what = 2;
         this.activity.handler.sendMessage(message);
      }
   }
}
