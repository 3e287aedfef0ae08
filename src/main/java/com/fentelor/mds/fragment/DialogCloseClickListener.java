/*
 * Button handler that only closes the owner fragment's shared messageDialog; the dialog passed to
 * onClick is ignored, so the owner must be non-null.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

class DialogCloseClickListener implements DialogInterface.OnClickListener {

	DialogCloseClickListener(final VehicleScanFragment ownerFragment) {
		this.owner = ownerFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		owner.messageDialog.dismiss();
	}

	final VehicleScanFragment owner;

}
