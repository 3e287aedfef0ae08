package com.fentelor.mds.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that posts 13 to SplashActivity's handler, which opens the file-deletion
 * screen, and then dismisses the activity's dialog.
 */
class SplashDeleteConfirmListener implements DialogInterface.OnClickListener {

   final SplashActivity activity;

   SplashDeleteConfirmListener(SplashActivity arg2) {
      this.activity = arg2;
   }

   public void onClick(DialogInterface arg2, int arg3) {
      this.activity.handler.sendEmptyMessage(13);
      this.activity.dialog.dismiss();
   }
}
