/*
 * Action button handler whose effect depends on download2.state. State 0 stops the download, 1
 * sets the update flag "1", deletes the download and finishes, 2 starts it and 3 restarts it; any
 * other state does nothing.
 */
package com.fentelor.mds.dialog2;

import android.view.View;

class UpdateButtonClickListener implements View.OnClickListener {

	final UpdateLoadingDialog owner;

	UpdateButtonClickListener(UpdateLoadingDialog param) {
		this.owner = param;
	}

	public void onClick(View view) {
		switch (this.owner.download2.state) {
			case 0:
				this.owner.downloadService.stopDownload();
				break;
			case 1:
				this.owner.preferences.setUpdateFlag("1");
				this.owner.downloadService.deleteDownload();
				this.owner.finish();
				break;
			case 2:
				this.owner.downloadService.startDownload();
				break;
			case 3:
				this.owner.downloadService.restartDownload();
		}

	}
}
