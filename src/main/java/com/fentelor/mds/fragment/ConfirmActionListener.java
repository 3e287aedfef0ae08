/*
 * Dialog button handler that closes the owner fragment's shared message dialog and then calls the
 * owner's startActive with the path, title leader and title captured when the listener was built.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

import com.fentelor.mds.model.IntentTitleLeader;

class ConfirmActionListener implements DialogInterface.OnClickListener {

	private final String path;
	private final IntentTitleLeader titleLeader;
	private final String title;

	ConfirmActionListener(final VehicleScanFragment ownerFragment,
			final String path,
			final IntentTitleLeader titleLeader,
			final String title) {
		this.owner = ownerFragment;
		this.path = path;
		this.titleLeader = titleLeader;
		this.title = title;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Closes owner.messageDialog, not the dialog passed in, so that field must hold the dialog
		// that was shown.
		owner.messageDialog.dismiss();
		owner.startActive(path, titleLeader, title);
	}

	final VehicleScanFragment owner;

}
