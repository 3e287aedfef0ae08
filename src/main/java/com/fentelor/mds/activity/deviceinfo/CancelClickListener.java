/*
 * Closes the confirmation dialog held by the device list activity when its cancel button is
 * pressed; no switch or removal starts.
 */
package com.fentelor.mds.activity.deviceinfo;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final associateDeviceListActivity activity;

	CancelClickListener(associateDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmDialog.dismiss();
	}

}
