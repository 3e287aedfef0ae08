/*
 * Shows one confirm dialog at a time through a static instance. showConfirm builds and shows a
 * dialog only when no instance is held, and dismissConfirm dismisses it and empties the slot.
 * Callers must call dismissConfirm before another dialog can appear, because dismissing through
 * the Dialog itself leaves the instance set.
 */
package com.fentelor.mds.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

/**
 * 普通 确认对话框
 */
public class ConfirmDialog extends Dialog {

	/**
	 * Holds the dialog currently shown; while it is non-null, no new dialog is built.
	 */
	private static ConfirmDialog instance = null;

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	// 已有对话框显示时返回 null
	public static ConfirmDialog showConfirm(
			final Context context,
			final String msg,
			String buttonLabel,
			String cancelLabel,
			View.OnClickListener listener) {

		ConfirmDialog shown = null;
		if (instance == null) {
			instance = new ConfirmDialog(context, R.style.CommonDialog);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_retry, null);
			instance.setContentView(view);
			NetworkUtils.setDialogSize(instance, context, 0.66, 0.4);

			TextView tip = (TextView) view.findViewById(R.id.tip);

			// The same listener serves both buttons; it tells them apart by view id: every caller
			// puts the cancel label first (btn_cancel) and the confirm label second (btn_confirm).
			Button ok = (Button) view.findViewById(R.id.btn_cancel);
			ok.setOnClickListener(listener);
			ok.setText(buttonLabel);

			Button cancel = (Button) view.findViewById(R.id.btn_confirm);
			cancel.setOnClickListener(listener);
			cancel.setText(cancelLabel);

			tip.setText(msg);

			// Back and outside touches cannot close the dialog, so only one of the two buttons can
			// end it.
			instance.setCancelable(false);
			instance.setCanceledOnTouchOutside(false);
			instance.show();
			shown = instance;
		}
		return shown;
	}

	public static void dismissConfirm() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}
}
