package com.fentelor.mds.activity;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.FileUtils2;

import java.io.File;
import java.util.Map;

/**
 * Background loader that fills AppConfig2's shared vehicle tables from an encrypted map file in
 * the Config folder under rootPath, started by SplashHandler on message 1000. The file is read as
 * UTF-8, decrypted with the default cipher key and parsed into a map. Its entries are merged into
 * rawVehicleEntries and then indexed. If indexing leaves both the enabled and disabled lists
 * empty, the map file and its MD5 companion file are deleted. Any exception is printed and the
 * load simply stops.
 */
class SplashConfigLoadThread extends Thread implements Runnable {

   final SplashActivity activity;

   SplashConfigLoadThread(SplashActivity arg2) {
      super();
      this.activity = arg2;
   }

   public void run() {
      super.run();
      String mapTotalParentPath = AppConfig.rootPath + "Config/";
      String mapTotalPath = mapTotalParentPath + AppConfig2.mapTotalKey;
      File mapTotalFile = new File(mapTotalPath);

      if (mapTotalFile.exists()) {
         try {
            String content = AesUtil.decryptBase64Aes(FileUtils2.readFileUtf8(
                  AppConfig.rootPath + "Config", AppConfig2.mapTotalKey),
                  AppConfig.defaultCipherKey);
            Map map = AppConfig2.parseMapString(content);
            if (map != null) {
               // Parses content a second time instead of reusing map; putAll merges into existing
               // entries, so keys already present stay unless the new map overwrites them.
               AppConfig2.rawVehicleEntries.putAll(AppConfig2.parseMapString(content));
               // Must follow putAll, because the enabled and disabled lists it builds are checked
               // immediately below.
               AppConfig2.buildEntryIndex();
               // no authorized entries: drop the stale map files
               if (AppConfig2.enabledEntries.size() == 0
                     && AppConfig2.disabledEntries.size() == 0) {
                  DiagnosisLogger.logDebug(activity.logTag, "===maptotal=exists==mapAuthorize=null=");
                  FileUtil.deleteRecursively(mapTotalFile);
                  File mapAuthorizeFile = new File(mapTotalParentPath + AppConfig2.vehicleMd5Key);
                  if (mapAuthorizeFile.exists()) {
                     FileUtil.deleteRecursively(mapAuthorizeFile);
                  }

               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
