/*
 * Builds a dialog with a title, a message and up to two buttons. The setters store the texts and
 * listeners, and create() inflates the two-button layout, sizes it, fills it and returns it
 * unshown. Each button click goes through TwoButtonFirstListener or TwoButtonSecondListener to the
 * matching stored listener.
 */
package com.fentelor.mds.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

public class TwoButtonDialogBuilder {
	private Context context;
	private String title = "";// 标题
	private String message = "";// 内容
	private String secondButtonText = "";
	private String firstButtonText = "";
	private View customView;
	/**
	 * Package-visible so the two button listeners can read them at click time.
	 */
	DialogInterface.OnClickListener  secondListener;
	DialogInterface.OnClickListener  firstListener;

	public TwoButtonDialogBuilder(Context context) {
		this.context = context;
	}

	public TwoButtonDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定Dialog的样式，具有自己Dialog样式
		final TwoButtonDialog dialog = new TwoButtonDialog(context, R.style.ContentDialog);
		View layout = inflater.inflate(R.layout.dialog_two_button, null);
		dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

		NetworkUtils.setDialogSize(dialog, context, 0.66, 0.4);
		((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
		// The title row is shown only for a non-empty title; its text is set either way.
		if (title != null && !"".equals(title)) {
			layout.findViewById(R.id.dialog_title_text_parent_view).setVisibility(View.VISIBLE);
		} else {
			layout.findViewById(R.id.dialog_title_text_parent_view).setVisibility(View.GONE);
		}
		// A null text removes the button, while an empty text keeps an unlabeled one; without a
		// listener the button shows but clicks do nothing here.
		if (firstButtonText != null) {
			((Button) layout.findViewById(R.id.input_first_btn)).setText(firstButtonText);
			if (firstListener != null) {
				((Button) layout.findViewById(R.id.input_first_btn)).setOnClickListener(new TwoButtonFirstListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.input_first_btn).setVisibility(View.GONE);
		}

		// Same rules as the first button, applied to the second.
		if (secondButtonText != null) {
			((Button) layout.findViewById(R.id.input_second_btn)).setText(secondButtonText);
			if (secondListener != null) {
				((Button) layout.findViewById(R.id.input_second_btn)).setOnClickListener(new TwoButtonSecondListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.input_second_btn).setVisibility(View.GONE);
		}

		// The message takes priority: it starts as an empty string, so customView fills the
		// container only after setMessage(null).
		if (message != null) {
			((TextView) layout.findViewById(R.id.message_text)).setText(message);
		} else if (customView != null) {
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).addView(customView,
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(layout);
		return dialog;
	}

	public TwoButtonDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public TwoButtonDialogBuilder setFirstButton(String firstButtonText, DialogInterface.OnClickListener listener) {
		this.firstButtonText = firstButtonText;
		this.firstListener = listener;
		return this;
	}

	public TwoButtonDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public TwoButtonDialogBuilder setSecondButton(String secondButtonText, DialogInterface.OnClickListener listener) {
		this.secondButtonText = secondButtonText;
		this.secondListener = listener;
		return this;
	}

}
