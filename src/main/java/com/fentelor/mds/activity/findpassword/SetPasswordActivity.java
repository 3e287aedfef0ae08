/*
 * Last step of password recovery: takes a new password twice, lets each field switch between
 * masked and plain text, validates the pair, and sends it in ResetPasswordThread together with the
 * user name from the mUser extra. The thread reads requestParams and reports to handler, a
 * SetPasswordHandler, which returns to LoginActivity on success and otherwise shows a toast. Both
 * back paths also go to LoginActivity.
 */
package com.fentelor.mds.activity.findpassword;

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
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;

/**
 * 设置新密码页面
 * 
 */
public class SetPasswordActivity extends BaseActivity {

	/**
	 * Set from the mUser extra in initEvent and URL-encoded into the reset request.
	 */
	private String username;
	@ViewInject(R.id.findpassword_setpassword_passwordid)
	private EditText passwordInput;
	@ViewInject(R.id.findpassword_setpassword_passwordisvisibilityid)
	private ImageView passwordToggle;
	@ViewInject(R.id.findpassword_setpassword_confirmid)
	private EditText confirmInput;
	@ViewInject(R.id.findpassword_setpassword_confirmisvisibilityid)
	private ImageView confirmToggle;
	@ViewInject(R.id.findpassword_setpassword_submitid)
	private LinearLayout submitLayout;
	// 提交请求的参数
	String requestParams;
	String className = getClass().getSimpleName();

	/**
	 * Each flag tracks one field for togglePasswordVisibility and flips on every tap.
	 */
	private boolean passwordVisible = false;
	private boolean confirmVisible = false;

	/**
	 * 密码是否可见点击时可转化
	 */
	private void togglePasswordVisibility(View v) {
		switch (v.getId()) {
		// 密码是否可见控制
		case R.id.findpassword_setpassword_passwordisvisibilityid:
			// When the flag is true the field switches to HideReturnsTransformationMethod, which
			// shows the text, with the open icon; otherwise it is masked with the close icon. The
			// flag starts false, so the first tap applies masking.
			if (passwordVisible) {
				passwordToggle.setImageResource(R.drawable.btn_login_open);
				passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				passwordVisible = false;
			} else {
				passwordToggle.setImageResource(R.drawable.btn_login_close);
				passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				passwordVisible = true;
			}
			break;
		// Same logic for the confirmation field, using its own flag.
		case R.id.findpassword_setpassword_confirmisvisibilityid:
			if (confirmVisible) {
				confirmToggle.setImageResource(R.drawable.btn_login_open);
				confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				confirmVisible = false;
			} else {
				confirmToggle.setImageResource(R.drawable.btn_login_close);
				confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				confirmVisible = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 密码重置
	 */
	private void onSuccess() {
		// 获得输入的密码信息
		String password = passwordInput.getText().toString();
		String confirm = confirmInput.getText().toString();
		// Checks run in this order and only the first failure is shown; for example "abc12" (5
		// characters) gets setting_passwordlonger, as does any password over 20 characters.
		if (password.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.pwd_not_notnull), 0).show();
		} else if(password.length()>20||password.length()<6){
			Toast.makeText(getApplicationContext(), R.string.setting_passwordlonger, 0).show();
		}else if (!ProtocolUtil.isSafeId(password)) {
			Toast.makeText(this, getResources().getString(R.string.pwd_wrongform), 0).show();
		} else if (confirm.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.rpwd_not_notnull), 0).show();
		} else if (!password.equals(confirm)) {
			// 两次密码不一致
			Toast.makeText(this, getResources().getString(R.string.pwd_nequal_rpwd), 0).show();
		} else {
			// 密码重置请求
			String customerno = AppConfig.postalCode;
			// Both values are URL-encoded with the platform default charset. requestParams is set
			// before the thread starts because ResetPasswordThread reads this field.
			String encryptusername = URLEncoder.encode(username);
			password = URLEncoder.encode(password);
			// For user alice01 and password abc123 this gives "&customerno=" + postalCode +
			// "&username=alice01&newpsw=abc123".
			requestParams = "&customerno=" + customerno + "&username=" + encryptusername + "&newpsw=" + password;
			new ResetPasswordThread(this).start();
		}
	}

	@Override
	public void initView() {
		passwordToggle.setOnClickListener(this);
		confirmToggle.setOnClickListener(this);
		submitLayout.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findpassword_setpassword);
		ViewUtils.inject(this);
		setClickListeners();
		setTitleText(getString(R.string.set_gesture));
		showRightText();
		setRightText(getString(R.string.version));
	}

	@Override
	public void initEvent() {
		// A missing mUser extra leaves username null.
		Intent intent = getIntent();
		username = intent.getStringExtra("mUser");
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// There is no one-second click guard here, so each submit tap that passes validation
		// starts its own ResetPasswordThread.
		super.onClick(v);
		switch (v.getId()) {
		// 点击是否可见了
		case R.id.findpassword_setpassword_passwordisvisibilityid:
		// Both eye icons use one method, which picks the field by view id.
		case R.id.findpassword_setpassword_confirmisvisibilityid:
			// 点击改密码可见按钮
			togglePasswordVisibility(v);
			break;
		case R.id.findpassword_setpassword_submitid:
			int networkState = NetworkUtils.getNetworkType(this);
			// Network type 0 skips both validation and the request.
			if (networkState == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_net_error), 0).show();
				break;
			}
			onSuccess();
			break;
        // 返回时
		case R.id.setting_SoftwareConfirmFullBack:
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			SetPasswordActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Bound to the Looper of the thread that constructs the activity; ResetPasswordThread posts
	 * its result here.
	 */
	Handler handler = new SetPasswordHandler(this);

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
			SetPasswordActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
