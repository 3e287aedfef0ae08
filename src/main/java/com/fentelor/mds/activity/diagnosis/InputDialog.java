/*
 * Builds a cancelable input dialog from a layout and routes clicks on its exit button, submit
 * button and bottom area to one caller-supplied listener. Its views and the last built dialog are
 * kept in static fields, so every InputDialog object reads the views of the most recent show call.
 * show must run before the getters or setTexts, since they read views that only show assigns.
 * dismissDialog closes only that latest dialog.
 */
package com.fentelor.mds.activity.diagnosis;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

// 输入DIALOG
public class InputDialog extends Dialog{

	/**
	 * Static, so these are shared across all instances, and each show call overwrites them.
	 */
	private static View view;
	private static EditText firstInput;
	private static EditText secondInput;
	private static TextView title;
	private static TextView message;
	private static TextView title1;
	private static TextView title2;
	private static TextView value;
	private static InputDialog instance;
	
	
	public InputDialog(Context context, int theme) {
		super(context,theme);
	}

	@SuppressLint("CutPasteId")
	public static InputDialog show(Context context,View.OnClickListener listener){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each call replaces the static instance; an earlier dialog still on screen can no longer
		// be reached by dismissDialog.
		instance = new InputDialog(context, R.style.CommonDialog);
		view = inflater.inflate(R.layout.dialog_period_input, null);
		instance.setContentView(view);
		Button itemExit = (Button) view.findViewById(R.id.btn_item_exit);
		Button btn = (Button) view.findViewById(R.id.btn_input_submit);
		firstInput = (EditText) view.findViewById(R.id.et_input_title);
		secondInput = (EditText) view.findViewById(R.id.et_input_message);
		title = (TextView) view.findViewById(R.id.tv_titiel);
		message = (TextView) view.findViewById(R.id.tv_message);
		title1 = (TextView) view.findViewById(R.id.tv_titiel1);
		title2 = (TextView) view.findViewById(R.id.tv_titiel2);
		value = (TextView) view.findViewById(R.id.tv_value);
		Button btnCancel = (Button)view.findViewById(R.id.btn_input_submit);
		RelativeLayout dialog_bottom_input = (RelativeLayout) view.findViewById(R.id.dialog_bottom_input);
		// The one listener gets clicks from all three views and must tell them apart by view id.
		itemExit.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		dialog_bottom_input.setOnClickListener(listener);
		instance.setCancelable(true);
		// 设置dialog大小
		NetworkUtils.setDialogSize(instance, context, 0.75, 0.4);
		instance.show();
		return instance;
	}
	
	public static void dismissDialog() {
		// Does nothing if show was never called or the latest dialog is already hidden.
		if(instance != null && instance.isShowing()) {
			instance.dismiss();
		}
		
	}
	
	public  String getFirstInput() {
		String firstInputStr = firstInput.getText().toString();
		return firstInputStr;
	}
	
	public  void setTexts( String str1,  String str2) {
		// The fallback lookups still depend on the static view set by show.
		if(title == null) {
			title = (TextView) view.findViewById(R.id.tv_titiel);
		}
		if(message == null) {
			message = (TextView) view.findViewById(R.id.tv_message);
		}
		title.setText(str1);
		message.setText(str2);
	}

	/**
	 * Returns the text that setTexts last put in the title view.
	 */
	public String getTitle() {
		return title.getText().toString();
	}
	
	public String getValue(){
		return value.getText().toString();
	}
	
	public  String getSecondInput() {
		String secondInputStr = secondInput.getText().toString();
		return secondInputStr;
	}

}
