/*
 * Negative-button handler for ImageDialog that dismisses the dialog stored in its owner.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;

class ImageCancelListener implements DialogInterface.OnClickListener {
	final ImageDialog owner;

	ImageCancelListener(ImageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		owner.dialog.dismiss();
	}
}
