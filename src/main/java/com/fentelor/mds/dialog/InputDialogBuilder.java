/*
 * Builds a themed dialog with a title, a text field and up to two buttons. create() inflates the
 * input layout, applies the stored settings and keeps a reference to the EditText. Button clicks
 * go through InputFirstButtonListener and InputSecondButtonListener to the stored listeners, which
 * can read the typed text with getInput() and close the keyboard with hideKeyboard(). Both of
 * those need create() to have run, because input is set only there.
 */
package com.fentelor.mds.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.util.KeyboardUtils;
import com.fentelor.mds.util.NetworkUtils;

public class InputDialogBuilder {
	private Context context;
	private View customView;
	private String title = "";// 标题
	private String secondButtonText = "";
	private String firstButtonText = "";
	/**
	 * Package-visible so the button listeners can read them at click time.
	 */
	DialogInterface.OnClickListener secondListener;
	DialogInterface.OnClickListener firstListener;

	/**
	 * Null until create(); calling getInput() before then throws NullPointerException.
	 */
	private EditText input;

	public InputDialogBuilder(Context context) {
		this.context = context;
	}

	public InputDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public InputDialogBuilder setFirstButton(String firstButtonText, DialogInterface.OnClickListener listener) {
		this.firstButtonText = firstButtonText;
		this.firstListener = listener;
		return this;
	}
	/**
	 * Returns the field's text at the moment of the call, not a value saved at create().
	 */
	public String getInput(){
		return this.input.getText().toString();
	}

	public InputDialogBuilder setSecondButton(String secondButtonText, DialogInterface.OnClickListener listener) {
		this.secondButtonText = secondButtonText;
		this.secondListener = listener;
		return this;
	}
	public void hideKeyboard(){
		KeyboardUtils.hideKeyboardForView(input,context);
	}

	public ContentDialog create() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 指定Dialog的样式，具有自己Dialog样式
		final ContentDialog dialog = new ContentDialog(context, R.style.ContentDialog);
		View layout = inflater.inflate(R.layout.dialog_input, null);
		dialog.addContentView(layout, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

		// The second factor is 0.3 here, against 0.4 in the other builders.
		NetworkUtils.setDialogSize(dialog, context, 0.66, 0.3);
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
				((Button) layout.findViewById(R.id.input_first_btn)).setOnClickListener(new InputFirstButtonListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.input_first_btn).setVisibility(View.GONE);
		}

		// Same rules as the first button, applied to the second.
		if (secondButtonText != null) {
			((Button) layout.findViewById(R.id.input_second_btn)).setText(secondButtonText);
			if (secondListener != null) {
				((Button) layout.findViewById(R.id.input_second_btn)).setOnClickListener(new InputSecondButtonListener(this, dialog));
			}
		} else {
			layout.findViewById(R.id.input_second_btn).setVisibility(View.GONE);
		}
		// Kept so getInput() and hideKeyboard() can reach the field after create() returns.
		input=(EditText) layout.findViewById(R.id.input_text);
		// A set customView replaces all children of the container, with wrap-content size.
		if (customView != null) {
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).removeAllViews();
			((LinearLayout) layout.findViewById(R.id.dialog_container_layout)).addView(customView,
					new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		}

		dialog.setContentView(layout);
		return dialog;
	}
}
