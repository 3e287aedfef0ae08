package com.fentelor.mds.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that logs the user out, starts LoginActivity with the given intent flags,
 * finishes UpdateData and then closes the dialog.
 */
class UpdateLogoutListener implements DialogInterface.OnClickListener {

   final UpdateData updateData;

   UpdateLogoutListener(UpdateData updateData) {
      this.updateData = updateData;
   }

   public void onClick(DialogInterface dialog, int which) {
      updateData.logout();
      Intent intent = new Intent(updateData.context, LoginActivity.class);
      intent.setFlags(805306368);
      updateData.startActivity(intent);
      updateData.finish();
      dialog.dismiss();
   }
}
