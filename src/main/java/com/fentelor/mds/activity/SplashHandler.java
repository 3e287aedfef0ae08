package com.fentelor.mds.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.PersonalInfoThread;
import com.fentelor.mds.dialog2.DeleteFileDialog;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.LoadingDialog;

import java.io.File;

/**
 * Main-thread dispatcher that turns codes from SplashActivity's worker threads, timer and dialogs
 * into UI steps. Code 3, posted by SplashLoginThread on success, starts the personal-info request.
 * Code 4, posted on failure, and code 8 both save the user when no user folder exists and then
 * move on to UpdateData with inwhat 4 or 3. Code 1000 starts the config loader and reports
 * success; 10 and 11 report an error, 12 checks for a client update and 13 opens the delete-file
 * screen. Cases 3 and 8 read counter and pendingParams, which SplashLoginThread sets before it
 * posts.
 */
class SplashHandler extends Handler {

   final SplashActivity activity;

   SplashHandler(SplashActivity arg2) {
      super();
      this.activity = arg2;
   }

   @Override
   public void handleMessage(Message msg) {
      // Only cases 4 and 8 fill and start this intent.
      Intent intent = new Intent();
      switch(msg.what) {
      case 0:
         this.activity.applyVersionInfo();
         break;
      case 3:
         // Persists "1" before the personal-info request; case 4 persists "0" instead.
         this.activity.persistValue("1");
         // pendingParams holds the guid that SplashLoginThread took from the login reply.
         String params = "&customerno=" + AppConfig.postalCode + "&guid="
               + this.activity.pendingParams;
         new PersonalInfoThread(this.activity.context, params,
               this.activity.handler).start();
         break;
      case 4:
         this.activity.persistValue("0");
         File file = new File(AppConfig.rootPath + "USERDATA/"
               + AppConfig.currentUser.getUserName());
         // User info is saved only when no folder exists for the user; the last argument is
         // "false" when the VCI count is 0 and "true" otherwise.
         if (!file.exists()) {
            if (this.activity.counter == 0) {
               this.activity.saveUserInfo(
                     AppConfig.currentUser.getUserName(),
                     AppConfig.currentUser.getPassword(), "false");
            } else {
               this.activity.saveUserInfo(
                     AppConfig.currentUser.getUserName(),
                     AppConfig.currentUser.getPassword(), "true");
            }
         }
         // 首先检测网络
         if (NetworkUtils.getNetworkType(this.activity) == 0) {
            // Being offline only shows a toast; the case still goes on to open UpdateData below.
            Toast.makeText(
                  this.activity.getApplicationContext(),
                  this.activity.getResources()
                        .getString(R.string.network_off),
                  Toast.LENGTH_SHORT).show();
         }
         intent.setClass(this.activity, UpdateData.class);
         intent.putExtra("inwhat", 4);
         // Case 4 takes the VCI count, guid and serial from prefs, while case 8 takes the count
         // and guid from the activity fields.
         intent.putExtra("vcicount", this.activity.prefs.getVciCount());
         intent.putExtra("guid", this.activity.prefs.getGuid());
         intent.putExtra("VCINUM", this.activity.prefs.getVciSn());
         this.activity.startActivity(intent);
         this.activity.finish();
         break;
      case 7:
         Toast.makeText(this.activity,
               this.activity.getResources().getString(R.string.network_off),
               Toast.LENGTH_SHORT).show();
         break;
      case 8:
         File file2 = new File(AppConfig.rootPath + "USERDATA/"
               + AppConfig.currentUser.getUserName());
         if (!file2.exists()) {
            if (this.activity.counter == 0) {
               this.activity.saveUserInfo(
                     AppConfig.currentUser.getUserName(),
                     AppConfig.currentUser.getPassword(), "false");
            } else {
               this.activity.saveUserInfo(
                     AppConfig.currentUser.getUserName(),
                     AppConfig.currentUser.getPassword(), "true");
            }
         }
         intent.setClass(this.activity, UpdateData.class);
         intent.putExtra("inwhat", 3);
         intent.putExtra("vcicount", this.activity.counter);
         intent.putExtra("guid", this.activity.pendingParams);
         // With a VCI count of 0, the fixed all-zero serial is sent and also stored as
         // AppConfig.vciVersion; otherwise the saved serial from prefs is sent.
         if (this.activity.counter == 0) {
            intent.putExtra("VCINUM", "000000000000");
            AppConfig.vciVersion = "000000000000";
         } else {
            intent.putExtra("VCINUM", this.activity.prefs.getVciSn());
         }
         this.activity.startActivity(intent);
         this.activity.finish();
         break;
      case 10:
         // SplashTimerTask posts 10 on timeout or when a storage volume is found, so the loading
         // dialog is closed before onError runs.
         LoadingDialog.dismissDialog();
         this.activity.onError();
         break;
      case 11:
         this.activity.onError();
         break;
      case 12:
         this.activity.checkClientUpdate();
         break;
      case 13:
         Intent intent_1 = new Intent();
         intent_1.setClass(this.activity, DeleteFileDialog.class);
         this.activity.startActivity(intent_1);
         break;
      case 1000:
         // The loader thread runs in the background while onSuccess continues at once on the main
         // thread, so onSuccess cannot rely on the map having loaded.
         super.handleMessage(msg);
         new SplashConfigLoadThread(this.activity).start();
         this.activity.onSuccess();
         break;
      default:
         break;
      }

   }
}
