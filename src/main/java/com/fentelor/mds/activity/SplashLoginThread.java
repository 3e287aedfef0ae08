package com.fentelor.mds.activity;

import android.os.Message;

import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends SplashActivity's login request on a background thread and records the user's VCI devices
 * from the reply. On the success code, it stores the guid, cipher code and VCI count in prefs and
 * in the activity. It then picks the serial of a device whose masterstatus is 1, or the first
 * listed device if none is, and posts 3. Any other result code, a null response or any exception
 * posts 4.
 */
class SplashLoginThread extends Thread implements Runnable {

   final SplashActivity activity;

   public SplashLoginThread(SplashActivity arg2) {
      super();
      this.activity = arg2;
   }

   public void run() {
      super.run();
      Message message = new Message();
      try {
         byte[] data = HttpUtil.post(AppConfig.servletUrl,
                                "serviceno=" + AppConfig.msgCode4,
                                activity.loginQuery);
         if (data != null) {
            String resultString = new String(data);
            // This parse reads top-level fields only; the vcilist array is read separately below.
            String fieldStr = "resultcode,vcilist,guid,ciphercode,vcicount";
            String fieldStr2 = null;
            Map map = new HashMap();
            map = JsonUtils.parseJsonFields(resultString, fieldStr.split(","), fieldStr2);
            Object temp = map.get("resultcode");
            if (temp.equals(AppConfig.code0000)) {
               fieldStr = "vcisn,bluetoothadd,pairingpwd,masterstatus";
               // Each vcilist element becomes a map holding the four listed fields.
               activity.pendingList = JsonUtils.parseJsonArrayFields(resultString,
                                             fieldStr.split(","), "vcilist");
               activity.pendingParams = (String)map.get("guid");
               // The cast expects vcicount to be parsed as an Integer; any other type throws, and
               // the broad catch posts 4.
               activity.counter = (Integer)map.get("vcicount");

               // 保存guid、设置密钥、设置VCI数量
               activity.prefs.setGuid(activity.pendingParams);
               activity.prefs.setCipherCode((String)map.get("ciphercode"));
               activity.prefs.setVciCount(activity.counter);

               if (activity.counter != 0) {
                  // Every device with masterstatus 1 overwrites the serial and sets
                  // AppConfig.subscribed, so with several such devices the last one in the list
                  // wins.
                  for (int i = 0; i < activity.pendingList.size(); ++i) {
                     if (((Map)(activity.pendingList
                           .get(i))).get("masterstatus") != null
                           && ((Integer) ((Map) (activity.pendingList
                                 .get(i))).get("masterstatus")).intValue() == 1) {
                        AppConfig.subscribed = true;
                        activity.prefs.setVciSn((String)
                              ((Map)(activity.pendingList.get(i))).get("vcisn"));
                        AppConfig.vciVersion = (String)
                              ((Map)(activity.pendingList.get(i))).get("vcisn");
                     }
                  }
                  // Without a master device the first entry supplies the serial; if vcilist is
                  // empty, get(0) throws and the catch posts 4.
                  if (!AppConfig.subscribed) {
                     activity.prefs.setVciSn((String)
                           ((Map)(activity.pendingList.get(0))).get("vcisn"));
                     AppConfig.vciVersion = (String)
                           ((Map)(activity.pendingList.get(0))).get("vcisn");
                  }
               } else {
                  // VCI数量为0，构造全0 VCI序列号（12位）
                  activity.prefs.setVciSn("000000000000");
                  AppConfig.vciVersion = "000000000000";
               }

               message.what = 3;

            } else {
               message.what = 4;
            }
         } else {
            message.what = 4;
         }
         // Every path that doesn't throw reaches this single send.
         activity.handler.sendMessage(message);
      } catch (Exception e) {
         e.printStackTrace();
         message.what = 4;
         activity.handler.sendMessage(message);
      }
   }
}
