/*
 * Plain Dialog subclass that MessageDialogBuilder creates with its theme style.
 */
package com.fentelor.mds.dialog;

import android.app.Dialog;
import android.content.Context;

public class MessageDialog extends Dialog {

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}
}
