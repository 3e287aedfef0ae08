package com.fentelor.mds.fragment;

import android.content.DialogInterface;

/**
 * Dismisses the dialog without any other action.
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final VehicleMenuFragment menuFragment;

	DismissDialogListener2(VehicleMenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
