/*
 * Plain Dialog subclass, built by InputDialogBuilder with its theme, that keeps its Context in a
 * field.
 */
package com.fentelor.mds.dialog;

import android.app.Dialog;
import android.content.Context;

public class ContentDialog extends Dialog {
	private Context context;
	public ContentDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}
}
