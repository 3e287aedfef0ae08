/*
 * Forwards a click on the input dialog's first button to the builder's firstListener, passing the
 * created dialog and BUTTON_NEGATIVE as the button code.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;
import android.view.View;

class InputFirstButtonListener implements View.OnClickListener {
	final InputDialogBuilder owner;
	private final ContentDialog dialog;

	InputFirstButtonListener(InputDialogBuilder owner, ContentDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		owner.firstListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);//-2
	}
	
}
