/*
 * When the dialog button is pressed, closes the fragment's message dialog and opens
 * MdsFramDownLoadDlg with the package's zip name, download URL and target path. The download
 * screen's result is expected back under request code 300.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.MdsFramDownLoadDlg;
import com.fentelor.mds.model.ZipInfo;

class StartDownloadClickListener
  implements DialogInterface.OnClickListener
{
  final OnlineUpdateFragment fragment;
  private final ZipInfo zipInfo;

  StartDownloadClickListener(OnlineUpdateFragment paramOnlineUpdateFragment, ZipInfo paramZipInfo)
  {
    this.fragment = paramOnlineUpdateFragment;
    this.zipInfo = paramZipInfo;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.fragment.messageDialog.dismiss();
    Intent intent = new Intent();
    intent.putExtra("Zipname", zipInfo.getZipname());
    intent.putExtra("DownloadUrl", zipInfo.getDownloadUrl());
    intent.putExtra("targetpath", zipInfo.getTargetpath());
    intent.setClass(this.fragment.getActivity(), MdsFramDownLoadDlg.class);
    // Started from the fragment, so the result returns to the fragment's onActivityResult with
    // request code 300.
    this.fragment.startActivityForResult(intent, 300);
  }
}
