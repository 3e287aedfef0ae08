/*
 * Second registration step: collects a username and password, checks them locally and, when they
 * pass and a network is present, builds the postData string and starts RegisterAccountThread. The
 * phone number comes from the launching intent's "mPhone" extra, which RegisterPhoneActivity puts
 * there. It goes into the request without URL encoding. The password visibility choice is stored
 * through SavePassPrefs: setPasswordVisible writes it and onSuccess reads it back when the screen
 * starts. Back, by key or by the title bar, reopens RegisterPhoneActivity and finishes this
 * screen.
 */
package com.fentelor.mds.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog2.AgreeMentActivity;
import com.fentelor.mds.model.User;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.util.SavePassPrefs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;

public class RegisterAccountActivity extends BaseActivity {

	@ViewInject(R.id.forgetpassword_phone)
	EditText usernameInput;

	@ViewInject(R.id.forgetpassword_authory)
	EditText passwordInput;

	@ViewInject(R.id.btn_account_password)
	private ImageView passwordToggle;

	@ViewInject(R.id.register_account_next_layout)
	private LinearLayout nextLayout;


	@ViewInject(R.id.register_account_agreement)
	private TextView agreementText;

	/**
	 * Query string for the registration request, rebuilt by onError on each valid submit and
	 * assigned before the thread starts; it begins with "&".
	 */
	String postData;
	private String phone;
	/**
	 * Current toggle state; overwritten from SavePassPrefs by onSuccess during initEvent.
	 */
	private boolean passwordVisible = false;
	private String userName = "";

	Handler handler = new RegisterAccountHandler(this);

	@Override
	public void initView() {
		passwordToggle.setOnClickListener(this);
		nextLayout.setOnClickListener(this);
		agreementText.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The layout must be set before ViewUtils.inject, which fills the @ViewInject fields from
		// it; agreementText below is one of those fields.
		setContentView(R.layout.activity_register_account);
		ViewUtils.inject(this);
		// Picks the agreement wording by the curModel resource; any other model keeps the text
		// from the layout.
		String curModel = getResources().getString(R.string.curModel);

		if (curModel.equals("IMS-A90")) {
			agreementText.setText(R.string.register_agreement_text);
		} else if (curModel.equals("IMS-C90")) {
			agreementText.setText(R.string.register_agreement_text_c90);
		}
	}

	@Override
	public void initEvent() {
		setClickListeners();
		setTitleText(getString(R.string.register_account_title));
		showRightText();
		setRightText(getString(R.string.back));
		// Relies on passwordToggle and passwordInput having been injected in initData.
		onSuccess();
		Intent intent = getIntent();
		// Expects extras on the launching intent; getExtras returns null when there are none, and
		// the getString call would then throw.
		Bundle bundle = intent.getExtras();
		phone = bundle.getString("mPhone");
		// When loadUser yields null, userName keeps its initial empty string.
		User user = FileUtils2.loadUser(AppConfig.rootPath + "USER.dat");
		if (null != user) {
			userName = user.getUserName();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_account_password:
			setPasswordVisible(!passwordVisible);
			break;
		case R.id.register_account_next_layout:
			// A network type of 0 counts as offline: only the toast is shown and nothing is
			// validated or sent.
			int networkstatus = NetworkUtils.getNetworkType(this);
			// 判断网络
			if (networkstatus == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_net), Toast.LENGTH_SHORT).show();
			} else {
				onError();
			}
			break;
		case R.id.back_layout:
			Intent intent = new Intent();
			intent.setClass(RegisterAccountActivity.this, RegisterPhoneActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.register_account_agreement:
			Intent intent1 = new Intent();
			intent1.setClass(RegisterAccountActivity.this, AgreeMentActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the choice and persists it, so the next onSuccess restores it. The cursor is moved
	 * to the end of any existing text; for empty text that step is skipped.
	 */
	private void setPasswordVisible(boolean visible) {
		passwordVisible = visible;
		SavePassPrefs.setSavePassState(context, visible);
		if (visible) {
			passwordToggle.setImageResource(R.drawable.password_visible_icon);
			if (passwordInput.getText().toString().length() != 0) {
				passwordInput.setSelection(passwordInput.getText().toString().length());
			}
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			passwordToggle.setImageResource(R.drawable.password_hidden_icon);
			if (passwordInput.getText().toString().length() != 0) {
				passwordInput.setSelection(passwordInput.getText().toString().length());
			}
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	private void onSuccess() {
		passwordVisible = SavePassPrefs.getSavePassState(context);
		if (passwordVisible) {
			passwordToggle.setImageResource(R.drawable.password_visible_icon);
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			passwordToggle.setImageResource(R.drawable.password_hidden_icon);
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * Validates in order and shows only the first failing message: username of at least 6
	 * characters, alphanumeric per ProtocolUtil, not ending in "."; then password of at least 6
	 * characters accepted by isSafeId. For example, a 5-character username stops at
	 * connect_input_name_again before the password is looked at.
	 */
	private void onError() {
		String mUsername = usernameInput.getText().toString();
		String mPassword = passwordInput.getText().toString();
		if (!"".equals(mUsername) && mUsername.length() >= 6) {
			if (!ProtocolUtil.isAlphanumeric(mUsername)) {
				Toast.makeText(this, getResources().getString(R.string.username_entry_is_invalid), Toast.LENGTH_LONG).show();
			} else if (mUsername.substring(mUsername.length() - 1).equals(".")) {
				Toast.makeText(this, getResources().getString(R.string.username_entry_is_end_with), Toast.LENGTH_LONG).show();
			} else {
				if (!"".equals(mPassword) && mPassword.length() >= 6) {

					if (!ProtocolUtil.isSafeId(mPassword)) {
						Toast.makeText(this, getResources().getString(R.string.password_entry_is_invalid), Toast.LENGTH_SHORT).show();
					} else {
						// The one-argument URLEncoder.encode uses the platform default charset;
						// only username and password are encoded, while phone and postalCode go in
						// as they are.
						postData = "&customerno=" + AppConfig.postalCode + "&telno=" + phone + "&username=" + URLEncoder.encode(mUsername) + "&password=" + URLEncoder.encode(mPassword);
						new RegisterAccountThread(this).start();
					}
				} else {
					Toast.makeText(getApplicationContext(), R.string.connect_input_password, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(getApplicationContext(), R.string.connect_input_name_again, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and opens RegisterPhoneActivity, the same target as the
		// back_layout branch of onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setClass(RegisterAccountActivity.this, RegisterPhoneActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
