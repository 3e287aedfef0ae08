/*
 * Button handler for OnlineLoadActivity's confirm dialog. Confirm closes the dialog and posts
 * message 0, the code OnlineLoadHandler treats as a load-all request. Cancel only closes the
 * dialog, and other ids are ignored.
 */
package com.fentelor.mds.activity;

import android.view.View;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.ConfirmDialog;

class OnlineLoadClickListener implements View.OnClickListener {
	final OnlineLoadActivity activity;

	OnlineLoadClickListener(OnlineLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				ConfirmDialog.dismissConfirm();
				this.activity.handler.sendEmptyMessage(0);
				return;
			case R.id.btn_cancel:
				ConfirmDialog.dismissConfirm();
				return;
			default:
				return;
		}
	}
}
