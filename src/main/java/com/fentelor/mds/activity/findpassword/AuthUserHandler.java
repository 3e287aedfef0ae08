/*
 * Turns the result codes posted by CheckUserThread into UI actions for AuthUserActivity: message 0
 * moves on to AuthPhoneActivity, 1 to 9 each show a toast, 10 opens the error dialog, and other
 * values are ignored.
 */
package com.fentelor.mds.activity.findpassword;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;

// 用户查找服务用户找回密码
class AuthUserHandler extends Handler {
	final AuthUserActivity activity;
	AuthUserHandler(AuthUserActivity authUserActivity) {
		this.activity = authUserActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 用户验证成功跳转到验证手机号页面
		case 0:
			// CheckUserThread writes telno and checkcode into the activity before posting this
			// message, so the values forwarded here are the new ones.
			Intent intent = new Intent();
			intent.setClass(activity, AuthPhoneActivity.class);
			intent.putExtra("mTelno", activity.telno);
			intent.putExtra("mCheckcode", activity.checkcode);
			// The name is trimmed here, while the request was built from the untrimmed text.
			intent.putExtra("mUser", activity.usernameInput.getText().toString().trim());
			activity.startActivity(intent);
			// Finishing keeps this screen off the back stack.
			activity.finish();
			break;
		// 系统错误
		case 1:
			Toast.makeText(activity.getApplicationContext(), R.string.message_a_i, 0).show();
			break;
		// 请求的服务点不存在
		case 2:
			Toast.makeText(activity.getApplicationContext(), R.string.message_b_i, 0).show();
			break;
		// 参数错误
		case 3:
			Toast.makeText(activity.getApplicationContext(), R.string.message_c_i, 0).show();
			break;
		// 服务请求BUSY
		case 4:
			Toast.makeText(activity.getApplicationContext(), R.string.message_i, 0).show();
			break;
		// 连接出故障
		case 5:
			Toast.makeText(activity.getApplicationContext(), R.string.message_changed, 0).show();
			break;
		// 没有该用户
		case 6:
			Toast.makeText(activity.getApplicationContext(), R.string.dialog_find_pwd_notuser, 0).show();
			break;
		// 发送验证码失败
		case 7:
			Toast.makeText(activity.getApplicationContext(), R.string.dialog_find_pwd_errorcode, 0).show();
			break;
		// 获取验证码失败
		case 8:
			Toast.makeText(activity.getApplicationContext(), R.string.dialog_find_pwd_notcode, 0).show();
			break;
		// 短信息发送失败
		case 9:
			Toast.makeText(activity.getApplicationContext(), R.string.dialog_find_pwd_sendsmsbad, 0).show();
			break;
		// 显示错误提示框
		case 10:
			// onError builds the non-cancelable dialog; UserDialogDismissListener closes it.
			activity.onError();
			break;
		default:
			break;
		}
	}

}
