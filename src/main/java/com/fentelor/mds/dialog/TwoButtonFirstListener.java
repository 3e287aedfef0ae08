/*
 * Forwards a click on the two-button dialog's first button to firstListener, passing the created
 * dialog and BUTTON_NEGATIVE, which is the same code the second button sends.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;
import android.view.View;

class TwoButtonFirstListener implements View.OnClickListener {
	final TwoButtonDialogBuilder owner;
	private final TwoButtonDialog dialog;

	TwoButtonFirstListener(TwoButtonDialogBuilder owner, TwoButtonDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		owner.firstListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);//-2
	}
	
}
