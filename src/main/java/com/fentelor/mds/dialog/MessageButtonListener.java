/*
 * Forwards a click on the message dialog's button to the listener stored in MessageDialogBuilder,
 * passing the created dialog and BUTTON_NEGATIVE as the button code.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;
import android.view.View;

class MessageButtonListener implements View.OnClickListener {
	final MessageDialogBuilder owner;
	private final MessageDialog dialog;

	MessageButtonListener(MessageDialogBuilder owner, MessageDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		owner.buttonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);//-2
	}
	
}
