package com.fentelor.mds.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog whose button was clicked and does nothing else.
 */
class UpdateCancelListener implements DialogInterface.OnClickListener {

   final UpdateData updateData;

   UpdateCancelListener(UpdateData updateData) {
      this.updateData = updateData;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
