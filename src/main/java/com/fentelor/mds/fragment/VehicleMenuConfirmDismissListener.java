/*
 * Dialog button handler that only dismisses the dialog. The stored fragment reference is not read
 * when a click arrives.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

class VehicleMenuConfirmDismissListener implements DialogInterface.OnClickListener {
	final VehicleMenuFragment menuFragment;

	VehicleMenuConfirmDismissListener(VehicleMenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
