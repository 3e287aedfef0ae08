/*
 * Plain Dialog subclass that CountdownDialogBuilder creates with its theme and dismisses when the
 * countdown runs out.
 */
package com.fentelor.mds.dialog;

import android.app.Dialog;
import android.content.Context;

public class CountdownDialog extends Dialog {

	@SuppressWarnings("unused")
	private static final String TAG = CountdownDialog.class.getName();

	public CountdownDialog(Context context, int theme) {
		super(context, theme);
	}

}
