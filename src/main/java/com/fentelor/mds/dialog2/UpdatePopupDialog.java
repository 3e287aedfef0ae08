/*
 * Pops up an update prompt whose content depends on the UPDATETYPE and NEED_INSTALL extras.
 * "client" shows the new version, the update details and the buttons. "detail" shows an error
 * title with no buttons, and any other type leaves the layout unfilled. Confirm either installs
 * the downloaded APK or opens UpdateLoadingDialog, and then closes the popup. When the stored
 * update flag is "1", Cancel is hidden and key presses are consumed.
 */
package com.fentelor.mds.dialog2;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;

public class UpdatePopupDialog extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView messageView;
	private TextView contentView;
	private Button cancelButton;
	private Button confirmButton;
	private boolean cancelHidden = false;
	private boolean needInstall;

	/**
	 * When an install is pending, the confirm button reads as download and the content is replaced
	 * by the download hint, overriding the update details set just before.
	 */
	private void onSuccess() {
		titleView = (TextView) findViewById(R.id.popup_dialog_title);
		messageView = (TextView) findViewById(R.id.popup_dialog_message);
		contentView = (TextView) findViewById(R.id.popup_dialog_content);
		cancelButton = (Button) findViewById(R.id.popup_cancel);
		confirmButton = (Button) findViewById(R.id.popup_confirm);

		if (needInstall) {
			confirmButton.setText(getResources().getString(R.string.download_tx));
		}
		String number = prefs.getNewVersion();
		String contentString = prefs.getUpdateDetail();
		titleView.setText(getResources().getString(R.string.update_hint_tx));
		messageView.setText(number);
		// Empty details show a placeholder text.
		if ("".equals(contentString)) {
			contentView.setText(getResources().getString(
					R.string.no_update_detail));
		} else {
			contentView.setText(contentString);
		}
		if (needInstall) {
			contentView.setText(getResources().getString(
					R.string.download_hint_text));
		}
		// A flag of "1" hides Cancel and sets cancelHidden, which onKeyDown uses to swallow Back.
		if (prefs.getIsUpdate().equals("1")) {
			cancelButton.setVisibility(View.GONE);
			cancelHidden = true;
		}
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Both buttons are hidden, and outside-tap closing is left as it is, unlike in the "client"
	 * branch.
	 */
	private void onError() {
		titleView = (TextView) findViewById(R.id.popup_dialog_title);
		messageView = (TextView) findViewById(R.id.popup_dialog_message);
		contentView = (TextView) findViewById(R.id.popup_dialog_content);
		cancelButton = (Button) findViewById(R.id.popup_cancel);
		confirmButton = (Button) findViewById(R.id.popup_confirm);
		cancelButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		String number = prefs.getNewVersion();
		String contentString = prefs.getUpdateDetail();
		titleView.setText(getResources().getString(R.string.update_error_tx));
		messageView.setText(number);
		if ("".equals(contentString)) {
			contentView.setText(getResources().getString(
					R.string.no_update_detail));
		} else {
			contentView.setText(contentString);
		}
	}

	private void openLoadingDialog() {
		Intent intent = new Intent();
		intent.setClass(this, UpdateLoadingDialog.class);
		startActivity(intent);
	}

	/**
	 * Sets the auto-update flag to "1" before handing the stored APK name to the installer.
	 */
	private void installUpdate() {
		String apkName = prefs.getApkName();
		prefs.setUpdateAuto("1");
		ProtocolUtil.installApk(this, apkName);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_cancel:
			finish();
			break;
		case R.id.popup_confirm:
			if (needInstall) {
				installUpdate();
			} else {
				openLoadingDialog();
			}
			// The popup closes in both branches once the install or the loading dialog has been
			// launched.
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_popup);

		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = (int) (NetworkUtils.getScreenWidth(this) * 0.8);
		win.setAttributes(lp);

		String popupType = getIntent().getStringExtra("UPDATETYPE");
		// Defaults to false, so without the extra Confirm opens the download dialog.
		needInstall = getIntent().getBooleanExtra("NEED_INSTALL", false);
		if ("client".equals(popupType)) {
			onSuccess();
			setFinishOnTouchOutside(false);
		} else if ("detail".equals(popupType)) {
			onError();
		}
	}

	/**
	 * 禁用返回键的监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true, consuming every key, when Cancel was hidden, so Back is ignored only for
		// forced updates.
		return cancelHidden || super.onKeyDown(keyCode, event);
	}

}
