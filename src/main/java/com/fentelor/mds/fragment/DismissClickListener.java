/*
 * Button handler that dismisses the dialog it is attached to; the stored owner fragment is kept
 * but never read by the click.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener(final VehicleScanFragment ownerFragment) {
		this.owner = ownerFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

	final VehicleScanFragment owner;

}
