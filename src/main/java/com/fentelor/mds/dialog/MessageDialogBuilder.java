/*
 * Builds a one-button message dialog. The setters store the message, button text and listener, and
 * create() inflates the message layout, sizes it, fills it from those fields and returns it
 * unshown. The button click reaches the stored listener through MessageButtonListener.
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

public class MessageDialogBuilder {
	private Context context;
	private String title = "";// 标题
	private String message = "";// 内容
	private String buttonText = "";// 按钮文字
	private View customView;
	/**
	 * Package-visible so MessageButtonListener can read it at click time.
	 */
	DialogInterface.OnClickListener buttonListener;

	public MessageDialogBuilder(Context context) {
		this.context = context;
	}

	public MessageDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定Dialog的样式，具有自己Dialog样式
		final MessageDialog dialog = new MessageDialog(context, R.style.ContentDialog);
		View layout = inflater.inflate(R.layout.dialog_message, null);
		dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

		NetworkUtils.setDialogSize(dialog, context, 0.66, 0.4);
		// A null text removes the button, while an empty text keeps an unlabeled one; without a
		// listener the button shows but clicks do nothing here.
		if (buttonText != null) {
			((Button) layout.findViewById(R.id.message_btn)).setText(buttonText);
			if (buttonListener != null) {
				((Button) layout.findViewById(R.id.message_btn)).setOnClickListener(new MessageButtonListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.message_btn).setVisibility(View.GONE);
		}

		// The message takes priority; customView fills the container only when message is null.
		if (message != null) {
			// Overwrites the field itself, turning each CRLF pair into LF, so later create() calls
			// see the converted text.
			message = message.replace("\r\n", "\n");
			((TextView) layout.findViewById(R.id.message_text)).setText(message);
		} else if (customView != null) {
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).addView(customView,
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(layout);
		return dialog;
	}

	public MessageDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public MessageDialogBuilder setPositiveButton(String buttonText, DialogInterface.OnClickListener listener) {
		this.buttonText = buttonText;
		this.buttonListener = listener;
		return this;
	}

	public MessageDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

}
