/*
 * Retry button handler: clears loaded so an empty search can be reported again, dismisses the
 * confirm dialog and starts a new scan.
 */
package com.fentelor.mds.dialog2;

import android.content.DialogInterface;

class BluetoothRetryListener implements DialogInterface.OnClickListener {

	final BluetoothDialog owner;

	BluetoothRetryListener(BluetoothDialog param) {
		this.owner = param;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.owner.loaded = false;
		this.owner.confirmDialog.dismiss();
		this.owner.startScan();
	}
}
