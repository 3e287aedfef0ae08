/*
 * First registration step: verifies a phone number or an e-mail address, chosen by
 * prefs.getVerifyType() ("0" phone, "1" e-mail). The send-code button builds postData, starts
 * TelCodeThread and begins a one-second Timer schedule through CountdownTask, which
 * resetSendButton later cancels. submitCode compares the entered address and code with the phone,
 * code and codeTime fields and, on a match within 30 minutes, opens RegisterAccountActivity with
 * the address as the "mPhone" extra. Those fields are kept in the "phonecode" SharedPreferences:
 * they are loaded in initData and written back on success and in onSaveInstanceState.
 */
package com.fentelor.mds.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterPhoneActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.register_next_layout)
	private LinearLayout nextLayout;

	@ViewInject(R.id.forgetpassword_phone)
	private EditText phoneInput;

	@ViewInject(R.id.forgetpassword_authory)
	private EditText codeInput;

	@ViewInject(R.id.forgetpassword_bt_Authory)
	Button sendCodeButton;

	/**
	 * Created in initData; submitCode and the state callbacks rely on it and on prefsEditor being
	 * set.
	 */
	private SharedPreferences prefs2;
	private SharedPreferences.Editor prefsEditor;

	String postData;
	private TimerTask countdownTask;
	private Timer timer;
	/**
	 * Epoch milliseconds compared with System.currentTimeMillis() for the 30-minute limit; 0 when
	 * nothing is stored.
	 */
	long codeTime;
	/**
	 * Time of the last accepted click; it starts at 0, so the first click always passes the
	 * one-second guard.
	 */
	private long lastClickTime;
	/**
	 * Starts at 60 and is restored to 60 by resetSendButton.
	 */
	int countdown = 60;
	String code = "";
	private String phone = "";

	Handler handler = new CountdownHandler(this);
	ConfirmDialog dialog = null;

	/**
	 * Requires that onSuccess has already created countdownTask; otherwise the cancel call throws
	 * a NullPointerException.
	 */
	final void resetSendButton() {
		sendCodeButton.setText(R.string.verify_button_text);
		countdown = 60;
		sendCodeButton.setEnabled(true);
		countdownTask.cancel();
	}

	@Override
	public void initView() {
		nextLayout.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_phone);
		ViewUtils.inject(this);
		setClickListeners();
		// Any value other than "0" or "1" leaves the title, hint and input settings as the layout
		// has them.
		String vislable = prefs.getVerifyType();
		if (vislable.equals("0")) {
			setTitleText(getString(R.string.register_phone_title));
			phoneInput.setHint(R.string.phonenumber_hint);
			// Phone mode caps the field at 11 characters, the exact length that submitCode and the
			// send button require.
			InputFilter[] filters = { new InputFilter.LengthFilter(11) };
			phoneInput.setFilters(filters);
		} else if (vislable.equals("1")) {
			setTitleText(getString(R.string.register_email_title));
			phoneInput.setHint(R.string.email_hint);
			phoneInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		}
		showRightText();
		setRightText(getString(R.string.back));
		// Loads a code sent earlier, even in a previous session, so it can still be checked within
		// its time limit.
		prefs2 = getSharedPreferences("phonecode", Activity.MODE_PRIVATE);
		prefsEditor = prefs2.edit();
		phone = prefs2.getString("codePhone", "");
		code = prefs2.getString("codeCode", "");
		codeTime = prefs2.getLong("codeTime", 0);
		DiagnosisLogger.logInfo("==RegisterPhoneActivity", "=mPhone=" + phone + "=lastTimer=" + codeTime);
	}

	@Override
	public void initEvent() {
		onError();
	}

	/**
	 * 提交表单
	 */
	private void submitCode() {
		// Field checks come first, then the match: entered address equal to phone, code equal to
		// code, and age at most 1,800,000 ms. For example, a code stored 20 minutes ago is
		// 1,200,000 ms old and passes; at 31 minutes it is 1,860,000 and register_code_expired is
		// shown.
		try {
			String vislable = prefs.getVerifyType();
			if (vislable.equals("0")) { // 手机验证
				if ("".equals(phoneInput.getText().toString()) || (phoneInput.getText().toString().length() != 11)) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_phone_is_error), Toast.LENGTH_SHORT).show();
					return;
				}

			} else if (vislable.equals("1")) { // 邮箱验证
				if (phoneInput.getText().toString().equals("")) {
					Toast.makeText(RegisterPhoneActivity.this, getResources().getString(R.string.register_email_is_null), Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (!ProtocolUtil.isEmail(phoneInput.getText().toString())) {
						Toast.makeText(RegisterPhoneActivity.this, getResources().getString(R.string.register_email_is_error), Toast.LENGTH_SHORT).show();
						return;
					}
				}
			}
			// The code must be exactly 4 characters before any comparison.
			if (codeInput.getText().toString().equals("") || (codeInput.getText().toString().length() != 4)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_authentication_error), Toast.LENGTH_SHORT).show();
			} else if (phone.equals(phoneInput.getText().toString())) {
				if (code.equals(codeInput.getText().toString())) {
					DiagnosisLogger.logInfo("==RegisterPhoneActivity", "==oldtime==" + (System.currentTimeMillis() - codeTime));
					if ((System.currentTimeMillis() - codeTime) <= 1800000) {// 1000 * 60 * 30
						Intent intent = new Intent();
						intent.setClass(RegisterPhoneActivity.this, RegisterAccountActivity.class);
						intent.putExtra("mPhone", phoneInput.getText().toString());
						startActivity(intent);
						// Stores the verified values before finishing, so they are still in
						// preferences if the user comes back.
						prefsEditor.putString("codePhone", phone);
						prefsEditor.putString("codeCode", code);
						prefsEditor.putLong("codeTime", codeTime);
						prefsEditor.commit();
						finish();
					} else {
						Toast.makeText(getApplicationContext(), R.string.register_code_expired, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_code_invalid), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Reached only with a 4-character code, because shorter or empty codes were caught
				// above, so this path shows register_code_invalid whenever the address differs
				// from phone.
				if (("".equals(codeInput.getText().toString()))||(codeInput.getText().toString().length()<4)) {

					Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_authentication_error), Toast.LENGTH_SHORT).show();
				}else if(codeInput.getText().toString().length() == 4) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_code_invalid), Toast.LENGTH_SHORT).show();
				}
				
			}
		} catch (Exception ex) {
			// Any exception ends the attempt with only a warning in the log.
			DiagnosisLogger.logWarn("RegisterPhoneActivity", "OnClickNext()");
		}
	}

	private void onError() {
		getIntent();
	}

	public void onSuccess() {
		// Each call creates a new Timer and task; the first run is immediate and later runs come
		// every 1000 ms.
		timer = new Timer();
		countdownTask = new CountdownTask(this);
		timer.schedule(countdownTask, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		// 用来处理非法多次点击
		if ((System.currentTimeMillis() - lastClickTime) > 1000) {
			lastClickTime = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.register_next_layout:
				int networkstatus1 = NetworkUtils.getNetworkType(this);
				// 判断网络
				if (networkstatus1 == 0) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_net), Toast.LENGTH_SHORT).show();
				} else {
					submitCode();
				}
				break;
			case R.id.back_layout:
				Intent intent = new Intent();
				intent.setClass(RegisterPhoneActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.forgetpassword_bt_Authory:
				int networkstatus = NetworkUtils.getNetworkType(this);
				// 判断网络
				if (networkstatus == 0) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.check_net), Toast.LENGTH_SHORT).show();
				} else {
					String vislable = prefs.getVerifyType();
					if (vislable.equals("0")) {
						if (phoneInput.getText().toString().length() != 11) {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_phone_number), Toast.LENGTH_SHORT).show();
						} else {
							// A phone number must start with "1". phone is overwritten with it
							// here, so submitCode compares against this number.
							if ((phoneInput.getText().toString().substring(0, 1).equals("1"))) {
								postData = "&customerno=" + AppConfig.postalCode + "&telno=" + phoneInput.getText().toString();
								phone = phoneInput.getText().toString();
								new TelCodeThread(RegisterPhoneActivity.this).start();
								sendCodeButton.setEnabled(false);
								onSuccess();
							} else {
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_phone_is_error), Toast.LENGTH_SHORT).show();
							}

						}
					} else if (vislable.equals("1")) {
						// 邮箱验证
						if (ProtocolUtil.isEmail(phoneInput.getText().toString())) {
							// E-mail mode sends the address under the same telno parameter.
							postData = "&customerno=" + AppConfig.postalCode + "&telno=" + phoneInput.getText().toString();
							phone = phoneInput.getText().toString();
							new TelCodeThread(RegisterPhoneActivity.this).start();
							sendCodeButton.setEnabled(false);
							onSuccess();
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.register_email_is_error), Toast.LENGTH_SHORT).show();
						}
					}

				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and opens LoginActivity, the same target as the back_layout branch
		// of onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setClass(RegisterPhoneActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Non-cancelable error dialog built with Gravity.LEFT showing register_phone_overtime.
	 * DialogDismissListener handles its button, and the dialog is kept in the dialog field.
	 */
	final void showRetryDialog() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(RegisterPhoneActivity.this);
		builder.setGravity(Gravity.LEFT);
		builder.setTitle(getResources().getString(R.string.error));
		builder.setMessage(getResources().getString(R.string.register_phone_overtime));
		builder.setButton(getResources().getString(R.string.sure), new DialogDismissListener(RegisterPhoneActivity.this));
		dialog = builder.create();
		dialog.setOwnerActivity(RegisterPhoneActivity.this);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reloads from preferences rather than from the Bundle; relies on prefs2 having been set
		// in initData.
		super.onRestoreInstanceState(savedInstanceState);
		phone = prefs2.getString("codePhone", "");
		code = prefs2.getString("codeCode", "");
		codeTime = prefs2.getLong("codeTime", 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes to SharedPreferences instead of outState, so the values outlive this activity
		// instance.
		super.onSaveInstanceState(outState);
		prefsEditor.putString("codePhone", phone);
		prefsEditor.putString("codeCode", code);
		prefsEditor.putLong("codeTime", codeTime);
		prefsEditor.commit();
	}
}
