/*
 * Dialog button handler that stops the download screen: it sets the download service's loading
 * flag to true, closes MdsFramDownLoadDlg and dismisses the dialog.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {
	final MdsFramDownLoadDlg activity;

	CancelDownloadListener(MdsFramDownLoadDlg activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.downloadService.loading = true;
		this.activity.finish();
		dialog.dismiss();
	}
}
