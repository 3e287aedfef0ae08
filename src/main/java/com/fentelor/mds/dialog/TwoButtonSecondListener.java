/*
 * Forwards a click on the two-button dialog's second button to secondListener, passing the created
 * dialog and BUTTON_NEGATIVE, so the code alone does not tell the two buttons apart.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;
import android.view.View;

class TwoButtonSecondListener implements View.OnClickListener {
	final TwoButtonDialogBuilder owner;
	private final TwoButtonDialog dialog;

	TwoButtonSecondListener(TwoButtonDialogBuilder owner, TwoButtonDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		owner.secondListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);//-2
	}
	
}
