/*
 * Forwards a click on the input dialog's second button to the builder's secondListener, passing
 * the created dialog and the same BUTTON_NEGATIVE code the first button sends.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;
import android.view.View;

class InputSecondButtonListener implements View.OnClickListener {
	final InputDialogBuilder owner;
	private final ContentDialog dialog;

	InputSecondButtonListener(InputDialogBuilder owner, ContentDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		owner.secondListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);//-2
	}
	
}
