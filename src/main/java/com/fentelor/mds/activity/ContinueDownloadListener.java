/*
 * Dialog button handler for the download screen that only dismisses the dialog, leaving the
 * download and the activity as they are.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class ContinueDownloadListener implements DialogInterface.OnClickListener {
	final MdsFramDownLoadDlg activity;

	ContinueDownloadListener(MdsFramDownLoadDlg activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
