package com.fentelor.mds.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog whose button was clicked; it changes nothing else.
 */
class UpdateDismissListener implements DialogInterface.OnClickListener {

   final UpdateData updateData;

   UpdateDismissListener(UpdateData updateData) {
      this.updateData = updateData;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
