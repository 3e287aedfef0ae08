/*
 * Dialog button handler that only dismisses the dialog. The fragment reference it keeps is never
 * read on click.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

class HideDialogListener implements DialogInterface.OnClickListener {
	final VehicleMenuFragment menuFragment;

	HideDialogListener(VehicleMenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
