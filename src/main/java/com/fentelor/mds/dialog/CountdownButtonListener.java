/*
 * Handles a click on the countdown dialog's button: it stops the timer first, so no later tick can
 * send the automatic reply, then forwards the click to the builder's listener.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;
import android.view.View;

class CountdownButtonListener implements View.OnClickListener {
	final CountdownDialogBuilder owner;

	CountdownButtonListener(CountdownDialogBuilder owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.stopTimer();
		owner.buttonListener.onClick(owner.dialog, DialogInterface.BUTTON_NEGATIVE);// -2
	}

}
