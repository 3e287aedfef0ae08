/*
 * Dialog button handler chosen by dialogType: 1 opens OnlineUpdateFragment, and 2 starts
 * RegisterActivity in a new or reused top task with RELATE_DEVICE set to 4. Any other non-null
 * type only closes the dialog.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.register.RegisterActivity;

class UpdateOrRegisterDialogListener implements DialogInterface.OnClickListener {
	final VehicleMenuFragment menuFragment;
	private final Integer dialogType;

	UpdateOrRegisterDialogListener(VehicleMenuFragment menuFragment, Integer dialogType) {
		this.menuFragment = menuFragment;
		this.dialogType = dialogType;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		if (dialogType == 1) {
			OnlineUpdateFragment fragment = new OnlineUpdateFragment();
			if (fragment != null) {
				menuFragment.showFragment(fragment, 1);
			}
		} else if (dialogType == 2) {
			Intent intent = new Intent();
			intent.setClass(menuFragment.getActivity(), RegisterActivity.class);
			intent.putExtra("RELATE_DEVICE", 4);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			menuFragment.startActivity(intent);
		}
		// Dismissal comes after the chosen action, so it happens for every type.
		dialogInterface.dismiss();
	}
}
