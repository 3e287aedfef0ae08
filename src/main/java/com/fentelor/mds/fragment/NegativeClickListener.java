/*
 * Cancel handler for an input dialog: it calls the builder's hideKeyboard before dismissing the
 * dialog; the stored owner is not used.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

import com.fentelor.mds.dialog.InputDialogBuilder;

class NegativeClickListener implements DialogInterface.OnClickListener {

	private final InputDialogBuilder helper;

	NegativeClickListener(final VehicleScanFragment ownerFragment,
			final InputDialogBuilder helper) {
		this.owner = ownerFragment;
		this.helper = helper;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		helper.hideKeyboard();
		dialog.dismiss();
	}

	final VehicleScanFragment owner;

}
