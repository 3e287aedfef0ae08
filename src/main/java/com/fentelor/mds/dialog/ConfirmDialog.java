/*
 * Plain Dialog subclass that ConfirmDialogBuilder creates with its theme style.
 */
package com.fentelor.mds.dialog;

import android.app.Dialog;
import android.content.Context;

public class ConfirmDialog extends Dialog {
	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

}
