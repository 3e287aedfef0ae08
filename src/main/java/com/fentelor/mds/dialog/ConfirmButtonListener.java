/*
 * Forwards a click on the confirm dialog's button to the listener stored in ConfirmDialogBuilder,
 * passing the built dialog and BUTTON_NEGATIVE as the button code.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;
import android.view.View;

class ConfirmButtonListener implements View.OnClickListener {
	final ConfirmDialogBuilder owner;
	private final ConfirmDialog dialog;

	ConfirmButtonListener(ConfirmDialogBuilder owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// The listener is read from the builder at click time; create() attaches this handler only
		// when that listener is non-null.
		owner.listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);//-2
	}
	
}
