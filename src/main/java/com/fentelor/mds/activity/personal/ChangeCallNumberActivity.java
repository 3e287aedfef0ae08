/*
 * Drives a phone number change in two steps. Tapping send validates the number, starts
 * TelCodeFetchThread, disables the send button and starts a one-second countdown. Submit checks
 * the number, the code and the stored login password, then ChangeCallNumberRequestThread sends the
 * new number with the company, email and address read from the local user table. Helper classes
 * built with this activity (CallNumberHandler, CallNumberTimerTask, TelCodeFetchThread,
 * ChangeCallNumberRequestThread, ChangeCallNumberDismissListener) get its package-visible fields
 * and methods. onError and onSuccess here toggle the password mask and start the countdown rather
 * than report request outcomes.
 */
package com.fentelor.mds.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号
 *
 */
public class ChangeCallNumberActivity extends BaseActivity{
	
	@ViewInject(R.id.call_input)		EditText phoneInput;				//手机号输入框
	@ViewInject(R.id.verification_code_send)	TextView sendCodeButton;	//发送验证码按钮
	/**
	 * submitChange compares this view's text with verificationCode.
	 */
	@ViewInject(R.id.verification_code_detect)	private TextView countdownText;		//验证码
	@ViewInject(R.id.verification_code_input)	private EditText passwordInput;	//登录密码输入框							
	@ViewInject(R.id.password_change_image)		private ImageView passwordToggle;
	@ViewInject(R.id.password_submit_layout)	private LinearLayout submitLayout;			//提交布局
	@ViewInject(R.id.verification_code_submit)	private Button submitButton;				//提交按钮
	
	/**
	 * Built from the number when send is tapped, just before TelCodeFetchThread starts.
	 */
	String telnoParams;
	/**
	 * Built in submitChange just before ChangeCallNumberRequestThread starts.
	 */
	String requestParams ;
	
	private String phoneNumber;					//手机号
	/**
	 * The expected code, compared with countdownText's text in submitChange.
	 */
	String verificationCode;					//验证码
	String password;							//登录密码
	String companyName;							//公司名称
	String email;								//电子邮箱
	String position;							//地址
	
	/**
	 * Codes sent to messageHandler: loadingMessageId is sent before the change request starts.
	 */
	private final int loadingMessageId = 9997;
	private final int doneMessageId = 9998;
	
	/**
	 * Starts at 60, and resetSendButton sets it back to 60.
	 */
	int countdownSeconds = 60;					//倒计时秒数
	private TimerTask countdownTask;
	private Timer countdownTimer;

	@Override
	public void initView() {
		sendCodeButton.setOnClickListener(this);
		passwordToggle.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this); 
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.change_call);			//布局
		ViewUtils.inject(this);							//开启注解依赖
		setClickListeners();
		setTitleText(getString(R.string.personal_submit_callnumber));
		showLeftImage();
		setLeftImage(R.drawable.jpt_back_btn);
	}

	private Map password_map = new HashMap();
	/**
	 * It starts false, so the first toggle in initEvent masks the password and sets it to true,
	 * and the field opens hidden.
	 */
	private boolean passwordVisible = false;
	
	/**
	 * 切换密码的显示与隐藏
	 */
	private void onError(){
		// When true the field is currently masked, so this branch reveals the text and shows the
		// change_show icon. The other branch does the reverse.
		if (passwordVisible) {
			passwordToggle.setImageResource(R.drawable.change_show);
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordVisible = false;
		} else {
			passwordToggle.setImageResource(R.drawable.change_display);
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordVisible = true;
		}
	}
	
	/**
	 * 读取本地用户信息
	 */
	@Override
	public void initEvent() {
		// Runs the toggle once so the password starts masked.
		onError();
		try{
			List<?> userList = DatabaseOperator.getInstance(context).queryTable("user_info_table");
			// The last row wins. Only a Java null becomes an empty string here; a stored "null"
			// text is kept as it is.
			for (int i = 0; i < userList.size(); i++) {
				if(((Map<?, ?>) userList.get(i)).get("password") == null)
					password = "";
				else
					password = ((Map<?, ?>) userList.get(i)).get("password").toString();
				if(((Map<?, ?>) userList.get(i)).get("companyName") == null)
					companyName = "";
				else
					companyName = ((Map<?, ?>) userList.get(i)).get("companyName").toString();
				if(((Map<?, ?>) userList.get(i)).get("email") == null)
					email = "";
				else
					email = ((Map<?, ?>) userList.get(i)).get("email").toString();
				if(((Map<?, ?>) userList.get(i)).get("position") == null)
					position = "";
				else
					position = ((Map<?, ?>) userList.get(i)).get("position").toString();
			}
		}catch(Exception e){}
	}
	
	/**
	 * 验证电话号码，要求非空、正确的格式、相同
	 */
	private void submitChange(){
		// Checks stop at the first failure: empty number, length not 11, first digit not 1, code
		// mismatch, empty password, then a password that differs from the stored one. For example,
		// 12345678901 passes the three number checks, while 02345678901 fails the leading-1 check.
		if(phoneInput.getText().toString().equals("")) Toast.makeText(this, getResources().getString(R.string.registered_phone_input), Toast.LENGTH_SHORT).show();
		else if (!(phoneInput.getText().toString().length() == 11)) Toast.makeText(getApplicationContext(), getResources().getString(R.string.registered_phonenum_length), Toast.LENGTH_SHORT).show(); 
		else if(!phoneInput.getText().toString().substring(0,1).equals("1")) Toast.makeText(this, getResources().getString(R.string.registered_phonenum_valid), Toast.LENGTH_SHORT).show(); 
		else if(!countdownText.getText().toString().equals(verificationCode)) Toast.makeText(ChangeCallNumberActivity.this, getResources().getString(R.string.code_error), Toast.LENGTH_SHORT).show();
		else if(passwordInput.getText().toString().equals("")) Toast.makeText(this, getResources().getString(R.string.personal_passwordInput), Toast.LENGTH_SHORT).show();
		else if(!passwordInput.getText().toString().equals(password)) Toast.makeText(this, getResources().getString(R.string.change_passwordinput_error), Toast.LENGTH_SHORT).show();
		else{
			messageHandler.sendEmptyMessage(loadingMessageId);
			final String guid = prefs.getGuid();
			// The new number comes from the input. Company and address are URL-encoded from the
			// stored values, and email is sent as it is.
			requestParams = "&customerno="+AppConfig.postalCode+"&guid="+guid+"&telno="+ phoneInput.getText().toString() + "&company=" + URLEncoder.encode(companyName) + "&email=" + email + "&address=" + URLEncoder.encode(position);
			// Each valid submit starts a new thread.
			new ChangeCallNumberRequestThread(this).start();
		}
	}

	Handler messageHandler = new CallNumberHandler(this);
	ConfirmDialog dialog = null;
	
	/**
	 * 开始倒计时
	 */
	public void onSuccess(){
		// A new Timer is made on every call, with a delay of 0 and a period of 1000 ms. The task
		// therefore runs at once and then once a second.
		countdownTimer = new Timer();
		countdownTask = new CallNumberTimerTask(this);
		countdownTimer.schedule(countdownTask, 0, 1000);
	}
	
	/**
	 * 重置发送验证码按钮，停止倒计时
	 */
	final void resetSendButton(){
		sendCodeButton.setText(R.string.regist_get_authcode);
		countdownSeconds = 60;
		sendCodeButton.setEnabled(true);
		// Requires onSuccess to have run first, because before any countdown countdownTask is null
		// and this call throws. The text and counter are restored first, then the button is
		// re-enabled, and the task is cancelled last.
		countdownTask.cancel();
	}
	
	/**
	 * 弹窗
	 */
	final void showConfirmDialog(){
		ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(this);
		dialogBuilder.setGravity(Gravity.LEFT);
		dialogBuilder.setTitle(getResources().getString(R.string.registered_notice));
		dialogBuilder.setMessage(getResources().getString(R.string.registered_phone_show1));
		dialogBuilder.setButton(getResources().getString(R.string.registered_button), new ChangeCallNumberDismissListener(this));
		dialog = dialogBuilder.create();
		dialog.setOwnerActivity(this);
		// The dialog is not cancelable, so back and outside taps do not close it; only its button,
		// through ChangeCallNumberDismissListener, can.
		dialog.setCancelable(false);
		dialog.show();
	}
	
	final void openPersonalActivity(){
		Intent intent = new Intent(ChangeCallNumberActivity.this, PersonalActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 是否点击了获取验证码
	 */
	boolean codeRequested = false;
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, and PersonalActivity is then opened
		// explicitly.
		super.onBackPressed();
		openPersonalActivity();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ivTitleLeft:
				openPersonalActivity();
				break;
			case R.id.password_submit_layout:
			case R.id.verification_code_submit:
				// Records which action came last: false after a submit, true after a send.
				codeRequested = false;
				submitChange();
				break;
			case R.id.verification_code_send:
				codeRequested = true;
				// The send checks are network first, then length, then the leading 1. An empty
				// input fails the length check, so no separate empty test is needed.
				if(NetworkUtils.getNetworkType(this) == 0) Toast.makeText(getApplicationContext(), getResources().getString(R.string.registered_eight), Toast.LENGTH_SHORT).show();  
				else if(phoneInput.getText().toString().length() != 11) Toast.makeText(getApplicationContext(), getResources().getString(R.string.registered_phonenum_length), Toast.LENGTH_SHORT).show();
				else if (phoneInput.getText().toString().substring(0, 1).equals("1")) {
					telnoParams = "&customerno="+AppConfig.postalCode+"&telno="+ phoneInput.getText().toString();
					phoneNumber= phoneInput.getText().toString(); 
					new TelCodeFetchThread(this).start();
					// The button stays disabled until resetSendButton re-enables it.
					sendCodeButton.setEnabled(false);
					onSuccess();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.registered_phonenum_valid), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.password_change_image:
				onError();
				break;
			default:
				break;
		}
	}
}
