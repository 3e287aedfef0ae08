/*
 * Confirm handler for a VIN input dialog. Input of any length other than 17 shows a short warning
 * toast and keeps the dialog open. A 17-character input clears both MapCache maps and the owner's
 * function caches, then calls selectFunctionWithVin with the stored code and title leader before
 * dismissing.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.dialog.InputDialogBuilder;
import com.fentelor.mds.model.IntentTitleLeader;

class VinConfirmListener implements DialogInterface.OnClickListener {

	private final InputDialogBuilder helper;
	private final int code;
	private final IntentTitleLeader titleLeader;

	VinConfirmListener(final VehicleScanFragment ownerFragment,
			final InputDialogBuilder helper,
			final int code,
			final IntentTitleLeader titleLeader) {
		this.owner = ownerFragment;
		this.helper = helper;
		this.code = code;
		this.titleLeader = titleLeader;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		final String vin = helper.getInput(); 
		if (vin.length() != 17) {
			Toast.makeText(owner.context, owner.getString(R.string.Dialog_VinWarning), 0).show();
		} else {
			MapCache.clearVectorMap();
			MapCache.clearOtherMap();
			owner.clearFunctionCaches();
			owner.selectFunctionWithVin(code, titleLeader, vin);
			dialog.dismiss();
		}
	}

	final VehicleScanFragment owner;

}
