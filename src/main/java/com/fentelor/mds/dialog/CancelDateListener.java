/*
 * Handler for the date-time dialog's negative button; its onClick does nothing, so any closing
 * comes from the AlertDialog itself.
 */
package com.fentelor.mds.dialog;

import android.content.DialogInterface;

class CancelDateListener implements DialogInterface.OnClickListener {
	final DateTimeDialog owner;

	CancelDateListener(DateTimeDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {	
	}
	
}
