/*
 * Positive-button handler for ImageDialog; like the negative one, it only dismisses the owner's
 * dialog.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;

class ImageOkListener implements DialogInterface.OnClickListener {
	final ImageDialog owner;

	ImageOkListener(ImageDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface which, int arg1) {
		owner.dialog.dismiss();
	}
}
