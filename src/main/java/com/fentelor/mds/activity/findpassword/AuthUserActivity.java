/*
 * First step of password recovery: takes a user name, checks its length locally, and sends it to
 * the server in CheckUserThread. That thread writes telno and checkcode back into this activity
 * and posts a result code to handler, an AuthUserHandler, which either opens AuthPhoneActivity or
 * shows a toast or the dialog built by onError. Both back paths lead to LoginActivity.
 */
package com.fentelor.mds.activity.findpassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.net.URLEncoder;

/**
 * 验证用户界面
 * 
 */
public class AuthUserActivity extends BaseActivity {

	@ViewInject(R.id.findpassword_authphone_nextid)
	private LinearLayout submitLayout;
	/**
	 * Also read by AuthUserHandler, which passes its trimmed text on as mUser.
	 */
	@ViewInject(R.id.findpassword_authuser_usernameid)
	EditText usernameInput;
	// 提交请求的参数
	String requestParams;

    private long lastClickTime;
	// 手机号码
	String telno;

	// 验证码
	String checkcode;

	/** 用户查找发送验证码服务 */
	private void onSuccess() {
		// The length check alone already rejects empty input; any name under 6 characters stops
		// here without a request.
		if ("".equals(usernameInput.getText().toString())
				|| usernameInput.getText().toString().length() < 6 
				) {
			Toast.makeText(getApplicationContext(), R.string.username_not_notnull, 0).show();
			return;
		}

		// 发送验证码请求
		String customerno = AppConfig.postalCode;
		// The single-argument URLEncoder.encode uses the platform default charset; for example a
		// space becomes '+'.
		String username = URLEncoder.encode(usernameInput.getText().toString());

		// CheckUserThread reads requestParams, so it is set before the thread starts; user alice01
		// gives "&customerno=" + postalCode + "&username=alice01".
		requestParams = "&customerno=" + customerno + "&username=" + username;
		new CheckUserThread(this).start();
	}


	/**
	 * Kept so UserDialogDismissListener can close it.
	 */
	ConfirmDialog dialog = null;
	
	/** 连接出故障后的提示 */
	final void onError() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.setGravity(Gravity.LEFT);
		builder.setTitle(getResources().getString(R.string.caution_information));
		builder.setMessage(getResources().getString(R.string.message_busy));
		builder.setButton(getResources().getString(R.string.conform_btn), new UserDialogDismissListener(this));
		dialog = builder.create();
		dialog.setOwnerActivity(this);
		// Not cancelable; only its button closes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void initView() {
		submitLayout.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_findpassword_authuser);
		ViewUtils.inject(this);
		setClickListeners();
		setTitleText(getString(R.string.about));
		showRightText();
		setRightText(getString(R.string.version));
	}

	@Override
	public void initEvent() {
	}

	/** 设置点击事件 */
	@Override
	public void onClick(View v) {
		// Same guard as in AuthPhoneActivity: clicks within 1000 ms of the last accepted one are
		// ignored.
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
			AuthUserActivity.this.finish();
			break;
		// 点击下一步发送校验
		case R.id.findpassword_authphone_nextid:
			int networkState = NetworkUtils.getNetworkType(this);
			// A network type of 0 skips the request and only shows the set_net_error toast.
			if (networkState == 0) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.set_net_error), 0).show();
				break;
			}
			onSuccess();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Bound to the Looper of the thread that constructs the activity; CheckUserThread posts its
	 * result here.
	 */
	Handler handler = new AuthUserHandler(this);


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
			AuthUserActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
