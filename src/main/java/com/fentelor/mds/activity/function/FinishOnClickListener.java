/*
 * Handles a dialog button press by dismissing the dialog and then finishing the scanning activity
 * it was built with, closing that screen.
 */
package com.fentelor.mds.activity.function;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final MipcaActivityCapture activity;
	
	FinishOnClickListener(MipcaActivityCapture finish) {
		this.activity = finish;
	}

	@Override
	public void onClick(DialogInterface dialog, int i) {

		dialog.dismiss();
		activity.finish();
	}
}
