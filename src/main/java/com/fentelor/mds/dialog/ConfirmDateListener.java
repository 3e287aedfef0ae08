/*
 * Positive-button handler for DateTimeDialog that copies the dialog's formatted date into the
 * TextView given at construction.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;
import android.widget.TextView;

class ConfirmDateListener implements DialogInterface.OnClickListener {
	final DateTimeDialog owner;
	private final TextView textView;

	ConfirmDateListener(DateTimeDialog owner,TextView textView) {
		this.owner = owner;
		this.textView = textView;
	}
	
	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// dateText is the value last computed by onDateChanged, so the field receives the same
		// text the dialog title showed.
		textView.setText(owner.dateText);
	}
}
