package com.fentelor.mds.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

/**
 * Retry button handler that posts a fixed message code to UpdateData's handler once a network is
 * available. When getNetworkType returns 0, it only shows a toast and keeps the dialog open so the
 * user can press again.
 */
class UpdateNetworkRetryListener implements DialogInterface.OnClickListener {

   final UpdateData updateData;
   /**
    * Code given at construction, posted unchanged on each successful retry.
    */
   private final int messageWhat;

   UpdateNetworkRetryListener(UpdateData updateData, int messageWhat) {
      this.updateData = updateData;
      this.messageWhat = messageWhat;
   }

   public void onClick(DialogInterface dialog, int which) {
      // 首先检测网络
      if (NetworkUtils.getNetworkType(updateData.context) == 0) {
         Toast.makeText(updateData.context,
                        updateData.getResources().getString(R.string.network_off),
                        Toast.LENGTH_SHORT).show();
      } else {
         updateData.handler.sendEmptyMessage(messageWhat);
         dialog.dismiss();
      }
   }
}
