package com.fentelor.mds.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

/**
 * Confirm-button handler for a zip download offered by UpdateData, holding the zip name, URL and
 * target path given when the dialog was built. With no network, it only shows a toast and leaves
 * the dialog open. Otherwise it closes alertDialog and starts MdsFramDownLoadDlg for a result with
 * the three values as extras.
 */
class UpdateDownloadListener implements DialogInterface.OnClickListener {

   final UpdateData updateData;
   private final String zipName;
   private final String downloadUrl;
   private final String targetPath;

   UpdateDownloadListener(UpdateData updateData, String zipName,
                          String downloadUrl, String targetPath) {
      this.updateData = updateData;
      this.zipName = zipName;
      this.downloadUrl = downloadUrl;
      this.targetPath = targetPath;
   }

   public void onClick(DialogInterface dialog, int which) {
      // 首先检测网络
      if (NetworkUtils.getNetworkType(updateData.context) == 0) {
         Toast.makeText(updateData.context,
                        updateData.getResources().getString(R.string.network_off),
                        Toast.LENGTH_SHORT).show();
      } else {
         updateData.alertDialog.dismiss();
         Intent intent = new Intent();
         intent.putExtra("Zipname", zipName);
         intent.putExtra("DownloadUrl", downloadUrl);
         intent.putExtra("targetpath", targetPath);
         intent.setClass(updateData.context, MdsFramDownLoadDlg.class);
         // The result comes back to UpdateData under request code 200.
         updateData.startActivityForResult(intent, 200);
      }
   }
}
