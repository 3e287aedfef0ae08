/*
 * Dialog button handler that clears the owner's loaded flag, dismisses its confirm dialog and
 * finishes the owning Bluetooth screen.
 */
package com.fentelor.mds.dialog2;

import android.content.DialogInterface;

class BluetoothCancelListener implements DialogInterface.OnClickListener {

	final BluetoothDialog owner;

	BluetoothCancelListener(BluetoothDialog param) {
		this.owner = param;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.owner.loaded = false;
		this.owner.confirmDialog.dismiss();
		this.owner.finish();
	}
}
