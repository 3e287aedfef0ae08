/*
 * Second step of password recovery: shows which phone number the code went to, locks the resend
 * button behind a 60-second countdown, can ask the server for a fresh SMS code, and compares the
 * typed code with a stored one before opening SetPasswordActivity. initEvent fills telno,
 * checkcode and username from the previous screen's extras. CountdownTask and SendCodeThread run
 * off the main thread and report back only through handler, an AuthPhoneHandler, which updates the
 * button or shows toasts and the error dialog. Both the title back control and the hardware back
 * key return to LoginActivity and finish this screen.
 */
package com.fentelor.mds.activity.findpassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证手机号页面
 * 
 */
public class AuthPhoneActivity extends BaseActivity{

	// 重新获取验证码
	@ViewInject(R.id.findpassword_authphone_resendid)
	Button resendButton;
	// 验证码
	@ViewInject(R.id.findpassword_authphone_codeid)
	private EditText codeInput;
	
	/**
	 * Account name from the mUser extra, passed on unchanged to SetPasswordActivity.
	 */
	private String username;
	// 验证码说明文字
	@ViewInject(R.id.findpassword_authphone_textviewid)
	private TextView hintText;
	// 下一步按钮
	@ViewInject(R.id.findpassword_authphone_nextid)
	private LinearLayout layout;
	// 验证码
	private String checkcode;
	/**
	 * Phone number from the mTelno extra; it is shown in the hint text and sent with each resend
	 * request.
	 */
	private String telno;
	// 上次请求时间
	private long  lastRequestTime;
	/**
	 * Current countdown task; resetResendButton cancels it when the count runs out.
	 */
	private TimerTask countdownTask;
	private Timer timer;

	// 点击时间记录
	private long lastClickTime;
	/**
	 * Seconds left before resend is allowed again; AuthPhoneHandler decrements it once per tick
	 * and resetResendButton puts it back to 60.
	 */
	int countdown = 60;
	/**
	 * Query string read by SendCodeThread, so it must be assigned before that thread starts.
	 */
	String postParams;
	//获取到了验证码
	String telcode = "";
	/**
	 * Uses the injected views, so initData's ViewUtils.inject must have run first.
	 */
	@Override
	public void initView() {
		layout.setOnClickListener(this);
		hintText.setOnClickListener(this);
		resendButton.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The layout must be set before ViewUtils.inject so the annotated fields can be found.
		setContentView(R.layout.activity_findpassword_authphone);
		ViewUtils.inject(this);
		setClickListeners();
		setTitleText(getString(R.string.find_password_auth_phone));
		showRightText();
		setRightText(getString(R.string.version));
	}

	@Override
	public void initEvent() {
		// Extras are read first so telno is set before it goes into the hint text.
		onError();
		// 获取用户类型（个人、企业）
		String mUserType = prefs.getUserType();
		// Only user types "0" and "1" change the hint; any other value leaves the layout's own
		// text.
		if (mUserType.equals("0")) {
			hintText.setText(getString(R.string.free_authcode_1)+ telno + getString(R.string.number_1));
		} else if (mUserType.equals("1")) {
			hintText.setText(getString(R.string.free_authcode_2) + telno + getString(R.string.number_2));
		}
		// The countdown starts as soon as the screen opens, so resend is locked from the start.
		onSuccess();
	}
	/**
	 * 启动重新获取验证码的倒计时
	 */
	public void onSuccess() {
		// Each call makes a fresh Timer and task; the task posts message 0 at once and then every
		// 1000 ms.
		timer = new Timer();
		countdownTask = new CountdownTask(this);
		timer.schedule(countdownTask, 0, 1000);
	}

	/**
	 * 获取服务器返回的上个页面参数
	 */
	private void onError() {
		// A missing extra leaves its field null.
		Intent intent = getIntent();
		telno = intent.getStringExtra("mTelno");
		checkcode = intent.getStringExtra("mCheckcode");
		username = intent.getStringExtra("mUser");

	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {

		// Click guard: lastClickTime starts at 0, so the first click passes; after a click
		// accepted at 5000 ms, one at 5800 ms is dropped and one at 6001 ms passes.
		if (System.currentTimeMillis() - lastClickTime > 1000) {
			lastClickTime = System.currentTimeMillis();
		} else {
			return;
		}
		switch (v.getId()) {
		case R.id.setting_SoftwareConfirmFullBack:
			// 返回
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			AuthPhoneActivity.this.finish();
			break;
		// 点击获取可用短信
		case R.id.findpassword_authphone_resendid:
			int networkState = NetworkUtils.getNetworkType(this);
			if (networkState == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_net_error), 0).show();
				break;
			}
			String customerno = AppConfig.postalCode;
			postParams = "&customerno=" + customerno + "&telno=" + telno;
			new SendCodeThread(this).start();
			// The button stays disabled until the restarted countdown reaches zero and
			// resetResendButton enables it again.
			resendButton.setEnabled(false);
			onSuccess();
			break;
		// 下一步校验验证码
		case R.id.findpassword_authphone_nextid:
			int networkState2 = NetworkUtils.getNetworkType(this);
			if (networkState2 == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_net_error), 0).show();
				break;
			}
			verifyCode();
			break;
		default:
			break;
		}
	}


	/**
	 * Runs on the handler's thread when the count is spent: restores the label, re-enables the
	 * button and stops the current task.
	 */
	final void resetResendButton() {
		resendButton.setText(R.string.free_auth_btn);
		countdown = 60;
		resendButton.setEnabled(true);
		countdownTask.cancel();
	}

	/**
	 * 校验验证码
	 */
	private void verifyCode() {
		// 验证码为空的情况
		if (codeInput.getText().toString().equals("") || codeInput.getText().toString().length() != 4) {
			// Any length other than 4 lands here, including empty input.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.free_codeinput_error_1), 0).show();
			return;
		}
		// Time saved by CheckUserThread or SendCodeThread after a successful request; both
		// branches below measure the validity window from it.
		lastRequestTime = prefs.getLastRequestTime();
		//本地保存有验证码时
		if (telcode != null && !telcode.equals("")) {
			// A code fetched by resend takes precedence over the checkcode passed in from the user
			// step.
			if (telcode.equals(codeInput.getText().toString())) {
				// 1 * 30 * 60 * 1000 = 1,800,000 ms: after a request at T the code is accepted up
				// to T + 1,800,000 and refused at T + 1,800,001.
				if ((System.currentTimeMillis() - lastRequestTime) <= (1 * 30 * 60 * 1000)) {
					Intent intent = new Intent();
					intent.setClass(this, SetPasswordActivity.class);
					intent.putExtra("mUser", username);
					startActivity(intent);
					AuthPhoneActivity.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), R.string.dialog_findfreecode_code_loseset, 0).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_findfreecode_code_error), 0).show();
			}
		} else {
			// No resent code yet, so the code from the previous screen is compared.
			if (checkcode.equals(codeInput.getText().toString())) {
				if ((System.currentTimeMillis() - lastRequestTime) <= (1 * 30 * 60 * 1000)) {
					Intent intent = new Intent();
					intent.setClass(this, SetPasswordActivity.class);
					intent.putExtra("mUser", username);
					startActivity(intent);
					AuthPhoneActivity.this.finish();
				} else {
					Toast.makeText(getApplicationContext(), R.string.dialog_findfreecode_code_loseset, 0).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_findfreecode_code_error), 0).show();
			}
		}
	}

	/**
	 * 按下手机物理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 返回
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			AuthPhoneActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Kept in a field so DismissListener can close it.
	 */
	ConfirmDialog	dialog = null;
	
	/**
	 * 错误提示框
	 */
	final void showErrorDialog() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.setGravity(Gravity.LEFT);
		builder.setTitle(getResources().getString(R.string.caution_information));
		builder.setMessage(getResources().getString(R.string.message_busy));
		builder.setButton(getResources().getString(R.string.conform_btn), new DismissListener(this));
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		// Not cancelable, so only its button, through DismissListener, closes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper; the Timer
	 * and SendCodeThread post here so UI changes run on that thread.
	 */
	Handler handler = new AuthPhoneHandler(this);
}
