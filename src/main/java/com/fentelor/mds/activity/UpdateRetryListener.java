package com.fentelor.mds.activity;

import android.content.DialogInterface;
import android.os.Message;

/**
 * Retry button handler that posts 2 to UpdateData's handler, which restarts the menu task or a
 * scan when paused, and then closes the dialog.
 */
class UpdateRetryListener implements DialogInterface.OnClickListener {

   final UpdateData updateData;

   UpdateRetryListener(UpdateData updateData) {
      this.updateData = updateData;
   }

   public void onClick(DialogInterface dialog, int which) {
      Message message = new Message();
      message.what = 2;
      updateData.handler.sendMessage(message);
      dialog.dismiss();
   }
}
