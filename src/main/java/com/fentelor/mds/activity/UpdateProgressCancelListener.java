package com.fentelor.mds.activity;

import android.content.DialogInterface;

import com.fentelor.mds.view.LoadingDialog;

/**
 * Dialog button handler that closes the shared LoadingDialog and then the clicked dialog, so
 * cancelling leaves neither on screen.
 */
class UpdateProgressCancelListener implements DialogInterface.OnClickListener {

   final UpdateData updateData;

   UpdateProgressCancelListener(UpdateData updateData) {
      this.updateData = updateData;
   }

   public void onClick(DialogInterface dialog, int which) {
      LoadingDialog.dismissDialog();
      dialog.dismiss();
   }
}
