/*
 * Dismiss button listener for the error dialog: it closes the shared loading dialog and then the
 * clicked dialog.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

import com.fentelor.mds.view.LoadingDialog;

class LoadingDismissClickListener implements
		DialogInterface.OnClickListener {
	final MenuFragment fragment;

	LoadingDismissClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		LoadingDialog.dismissDialog();
		dialog.dismiss();

	}
}
