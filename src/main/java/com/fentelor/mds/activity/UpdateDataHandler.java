package com.fentelor.mds.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.ZipInfo;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.view.CustomProgressBar;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.model.VehicleGroup;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.fentelor.mds.xml.parser.VehicleGroupParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main-thread dispatcher for UpdateData that steps through the data update and its error screens
 * by message code. Code 1 starts the vehicle-map download, and 2 and 7 start the menu task, or a
 * scan when AppConfig.paused is set. Codes 3 and 19 scan, 4 asks to confirm a zip download, and 5
 * parses the user's menu and opens MainActivity. MD5 values read from the Config folder are sent
 * with the requests; a missing or empty file, or a busy app, sends a zero value instead. The other
 * codes show toasts and choice, retry, prompt or message dialogs.
 */
class UpdateDataHandler extends Handler {

   final UpdateData updateData;

   UpdateDataHandler(UpdateData arg2) {
      super();
      this.updateData = arg2;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      String md5Param;
      switch(message.what) {
      case 1:
         // 如果程序没有在工作
         String mapTotalmd5param;
         // When busy, the stored MD5 is not read and " 0", with a leading space, is passed; cases
         // 2 and 7 pass "0" without one.
         if (!AppConfig.busy) {
            // 得到md5的值
            mapTotalmd5param = FileUtils2.readFileGbk(AppConfig.rootPath + "Config",
                                                    AppConfig2.vehicleMd5Key);
            // A null or empty read is replaced by "0".
            if (mapTotalmd5param == null || "".equals(mapTotalmd5param)) {
               mapTotalmd5param = "0";
            }

            updateData.startDownload(updateData.context, updateData.guid,
                  mapTotalmd5param, updateData.vciNum, false);
         } else {
            updateData.startDownload(updateData.context, updateData.guid, " 0",
                  updateData.vciNum, false);
         }
         break;
      case 2:
         // paused is checked before busy: the login info is saved with a true flag and a scan
         // replaces the menu task.
         if (AppConfig.paused) {
            updateData.prefs.saveLoginInfo(AppConfig.currentUser.getUserName()
                        + "," + true);
            updateData.startScan();
         } else if (!AppConfig.busy) {
            // Reads the menu MD5, not the vehicle-map MD5 that case 1 uses.
            md5Param = FileUtils2.readFileGbk(AppConfig.rootPath + "Config",
                                              AppConfig2.menuMd5Key);
            if (md5Param == null || "".equals(md5Param)) {
               md5Param = "0";
            }

            DiagnosisLogger.logInfo(UpdateData.LOG_TAG, "==MenuMd5=" + md5Param);
            updateData.startTask(updateData.context, updateData.guid, md5Param,
                  updateData.vciNum);
         } else {
            updateData.startTask(updateData.context, updateData.guid, "0",
                  updateData.vciNum);
         }
         break;
      case 3:
         updateData.startScan();
         break;
      case 4:
         ZipInfo zipInfo = new ZipInfo();
         zipInfo = (ZipInfo)message.obj;
         // message.obj must be a ZipInfo; the instance created just above is replaced by the cast
         // before any use.
         updateData.showConfirmDialog(zipInfo.getZipname(), zipInfo.getDownloadUrl(),
               zipInfo.getTargetpath());
         break;
      case 5:
         // The login flag is set only when no error was recorded during the update.
         if (!updateData.hasError) {
            updateData.prefs.setLoginFlag(true);
         }

         boolean jump = false;
         Map strTable = new HashMap();
         // Both file names start with AppConfig.userName, so the string table and menu of the
         // current user are loaded.
         strTable = StrTableLoader.loadStrTableFromFile(AppConfig.userName + "StrTable.txt");

         VehicleGroupParser parser = new VehicleGroupParser(strTable);
         List groups = new ArrayList();
         groups = parser.parseGroups(AppConfig.userName + "Menu.xml");

         // The first group whose display value is "true" supplies vciDescription and sets jump;
         // with none, jump stays false and vciDescription keeps its earlier value.
         for (int i = 0; i < groups.size(); ++i) {
            if (((VehicleGroup) groups.get(i)).getDisplay().equals("true")) {
               AppConfig.vciDescription = ((VehicleGroup) groups.get(i)).getPath();
               jump = true;
               break;
            }
         }

         Intent intent = new Intent();
         intent.setClass(updateData, MainActivity.class);
         // MainActivity gets inwhat 2 and whether a displayed group was found; UpdateData itself
         // is not finished here.
         intent.putExtra("inwhat", 2);
         intent.putExtra("jump", jump);
         updateData.startActivity(intent);
         break;
      case 6:
         LoadingDialog.dismissDialog();
         break;
      case 7:
         // Same flow as case 2, minus the MD5 log line.
         if (AppConfig.paused) {
            updateData.prefs.saveLoginInfo(AppConfig.currentUser.getUserName()
                        + "," + true);
            updateData.startScan();
         } else if (!AppConfig.busy) {
            md5Param = FileUtils2.readFileGbk(AppConfig.rootPath + "Config",
                                              AppConfig2.menuMd5Key);
            if (md5Param == null || "".equals(md5Param)) {
               md5Param = "0";
            }

            updateData.startTask(updateData.context, updateData.guid, md5Param,
                  updateData.vciNum);
         } else {
            updateData.startTask(updateData.context, updateData.guid, "0",
                  updateData.vciNum);
         }
         break;
      case 8:
         Toast.makeText(updateData.context, updateData.getString(R.string.yonghuyijingyongguo),
                        Toast.LENGTH_SHORT).show();
         // Codes 8, 9, 11, 12 and 13 each show their own toast followed by the same choice dialog
         // with argument 1.
         updateData.showChoiceDialog(1);
         break;
      case 9:
         Toast.makeText(updateData.context, updateData.getString(R.string.applicationerror),
                        Toast.LENGTH_SHORT).show();
         updateData.showChoiceDialog(1);
         break;
      case 10:
         updateData.showRetryDialog(updateData.getString(R.string.yonghuzhudong_cancel));
         break;
      case 11:
         Toast.makeText(updateData.context, updateData.getString(R.string.shebeiyibienghuai),
                        Toast.LENGTH_SHORT).show();
         updateData.showChoiceDialog(1);
         break;
      case 12:
         Toast.makeText(updateData.context,
                        updateData.getString(R.string.server_error),
                        Toast.LENGTH_SHORT).show();
         updateData.showChoiceDialog(1);
         break;
      case 13:
         Toast.makeText(updateData.context, updateData.getString(R.string.shujuyichang),
                        Toast.LENGTH_SHORT).show();
         updateData.showChoiceDialog(1);
         break;
      case 15:
         updateData.showPromptDialog(updateData.getString(R.string.fenxishujvjinyong_error));
         LoadingDialog.dismissDialog();
         break;
      case 16:
         // Uses the shared CustomProgressBar.instance, so a progress bar must exist before 16 or
         // 17 is posted.
         CustomProgressBar.instance.finish();

         // message.obj must be a list whose first two entries are strings placed around the fixed
         // text; e.g. ["A","B"] yields "A功能下的B数据异常，请到升级管理下载".
         List errorList = (List)message.obj;
         StringBuffer buffer = new StringBuffer();
         buffer.append((String)errorList.get(0));
         buffer.append("功能下的");
         buffer.append((String)errorList.get(1));
         buffer.append("数据异常，请到升级管理下载");

         updateData.showMessageDialog(buffer.toString());
         break;
      case 17:
         CustomProgressBar.instance.finish();

         try {
            // Writing "0" makes the next case 2 or 7 send "0", just as when the file is missing; a
            // write failure is only printed.
            FileUtils2.writeStringToFile("0", AppConfig2.menuMd5Key,
                        AppConfig.rootPath + "Config");
         } catch (Exception e) {
            e.printStackTrace();
         }

         updateData.showChoiceDialog(1);
         break;
      case 19:
         updateData.startScan();
         break;
      case 22:
         // Shows a non-cancellable loading dialog, then sends the request with the serial info
         // saved in prefs.
         LoadingDialog.showDialog(updateData.context, updateData.getString(R.string.ceshishebeishuju), false,
                  false, null);
         updateData.sendRequest(updateData.context, updateData.guid, updateData.prefs.getSerialInfo());
         break;
      case 23:
         LoadingDialog.showDialog(updateData.context, updateData.getString(R.string.ceshishebeishuju), false,
                  false, null);
         // 不发送下载请求
         break;
      }

   }
}
