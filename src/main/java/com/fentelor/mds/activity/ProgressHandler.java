/*
 * On every message, updates MdsFramDownLoadDlg's progress text and bar from its download object,
 * then checks the download's state. State 2 sets result 1 when preferences say an update is
 * required and result 2 otherwise. State 3 shows a network toast, sets result 2 and sets the
 * service's loading flag. Both states finish the activity.
 */
package com.fentelor.mds.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;

class ProgressHandler extends Handler {
	final MdsFramDownLoadDlg activity;

	ProgressHandler(MdsFramDownLoadDlg activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		this.activity.progressText.setText(MdsFramDownLoadDlg.formatPercent(this.activity.download));
		this.activity.progressBar.setProgress(MdsFramDownLoadDlg.computeProgress(this.activity.download, this.activity.progressBar.getMax()));
		Intent intent = new Intent(this.activity, UpdateData.class);
		if (this.activity.download.state == 2) {
			if (this.activity.prefs.isUpdateRequired()) {
				this.activity.setResult(1, intent);
			} else {
				this.activity.setResult(2, intent);
			}
			this.activity.finish();
			return;
		}
		if (this.activity.download.state == 3) {
			Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.network_off), 0).show();
			this.activity.setResult(2, intent);
			this.activity.finish();
			this.activity.downloadService.loading = true;
		}
	}
}
