package com.fentelor.mds.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes the dialog held in UpdateData's alertDialog field rather than
 * the one passed to onClick.
 */
class UpdateDialogDismissListener implements DialogInterface.OnClickListener {

   final UpdateData updateData;

   UpdateDialogDismissListener(UpdateData updateData) {
      this.updateData = updateData;
   }

   public void onClick(DialogInterface dialog, int which) {
      updateData.alertDialog.dismiss();
   }
}
