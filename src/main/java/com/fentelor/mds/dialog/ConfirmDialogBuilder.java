/*
 * Builds a one-button dialog. The setters store title, message, gravity, button text and listener,
 * and create() inflates the confirm layout, sizes it, fills it from those fields and returns it
 * without showing it. The setters return the builder for chaining and must be called before
 * create(), because create() reads each field once. A click on the button goes through
 * ConfirmButtonListener back to the listener stored here.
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

public class ConfirmDialogBuilder {
	private Context context;
	private String title = "";// 标题
	private String message = "";// 内容
	private String buttonText = "";// 按钮文字
	private View customView;
	/**
	 * -1 keeps the layout's own message gravity; any other value is applied to the message text.
	 */
	private int gravity = -1;
	/**
	 * Package-visible so ConfirmButtonListener can read it when the button is clicked.
	 */
	DialogInterface.OnClickListener listener;
	private boolean buttonsVisible = true;

	public ConfirmDialogBuilder(Context context) {
		this.context = context;
	}

	public ConfirmDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定Dialog的样式，具有自己Dialog样式
		final ConfirmDialog dialog = new ConfirmDialog(context, R.style.ContentDialog);
		View layout = inflater.inflate(R.layout.dialog_confirm, null);

		dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

		// The message and two-button builders pass the same 0.66 and 0.4 factors; the input
		// builder passes 0.3 as the second.
		NetworkUtils.setDialogSize(dialog, context, 0.66, 0.4);
		((TextView) layout.findViewById(R.id.dialog_title_text)).setText(title);
		// A null button text removes the button, while the default empty string keeps it visible
		// with no label; without a listener the button shows but clicks do nothing here.
		if (buttonText != null) {
			((Button) layout.findViewById(R.id.confirm_btn)).setText(buttonText);
			if (listener != null) {
				((Button) layout.findViewById(R.id.confirm_btn)).setOnClickListener(new ConfirmButtonListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
		}

		// The message takes priority: customView replaces the container's children only when
		// message is null, and message starts as an empty string, not null.
		if (message != null) {
			((TextView) layout.findViewById(R.id.message_text)).setText(message);
			if (gravity != -1) {
				((TextView) layout.findViewById(R.id.message_text)).setGravity(gravity);
			}
		} else if (customView != null) {
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).addView(customView,
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		}
		if (!buttonsVisible) {
			// INVISIBLE rather than GONE, so the button row keeps its space in the layout.
			layout.findViewById(R.id.confirm_btn_layout).setVisibility(View.INVISIBLE);
			((Button) layout.findViewById(R.id.confirm_btn)).setVisibility(View.INVISIBLE);
		}
		dialog.setContentView(layout);

		// The dialog is returned unshown; the caller must call show().
		return dialog;
	}

	public ConfirmDialogBuilder setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public ConfirmDialogBuilder setMessage(String message) {
		this.message = message;
		return this;
	}

	public ConfirmDialogBuilder setButton(String buttonText, DialogInterface.OnClickListener listener) {
		this.buttonText = buttonText;
		this.listener = listener;
		return this;
	}

	public ConfirmDialogBuilder setButtonsVisible(boolean b) {
		this.buttonsVisible = b;
		return this;
	}

	public ConfirmDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

}
