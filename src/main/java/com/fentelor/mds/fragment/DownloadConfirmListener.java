/*
 * Confirms a package download from a dialog, but only when a network is available. The archive
 * name, URL and target path are fixed at construction and forwarded as intent extras to the
 * download activity.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.MdsFramDownLoadDlg;
import com.fentelor.mds.util.NetworkUtils;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final VehicleScanFragment fragment;
    private final String zipName;
    private final String downloadUrl;
    private final String targetPath;

    DownloadConfirmListener(VehicleScanFragment fragment, String zipName, String downloadUrl, String targetPath) {
        this.fragment = fragment;
        this.zipName = zipName;
        this.downloadUrl = downloadUrl;
        this.targetPath = targetPath;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        int netType = NetworkUtils.getNetworkType(fragment.getActivity());
        // Type 0 from getNetworkType is treated as no connection: the toast is shown and the
        // dialog stays open so the user can retry.
        if (netType == 0) {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            fragment.messageDialog.dismiss();
            Intent serviceIntent = new Intent();
            serviceIntent.putExtra("Zipname", zipName);
            serviceIntent.putExtra("DownloadUrl", downloadUrl);
            serviceIntent.putExtra("targetpath", targetPath);
            serviceIntent.setClass(fragment.context, MdsFramDownLoadDlg.class);
            // Request code 200 identifies this download when its result comes back to the
            // fragment.
            fragment.startActivityForResult(serviceIntent, 200);
        }
    }
}
