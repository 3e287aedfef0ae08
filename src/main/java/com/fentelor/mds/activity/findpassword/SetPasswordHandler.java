/*
 * Shows the result posted by ResetPasswordThread: message 0 shows a success toast, opens
 * LoginActivity and finishes this screen; 1 to 5 each show a toast; other values are ignored.
 */
package com.fentelor.mds.activity.findpassword;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;

// 密码重设服务
class SetPasswordHandler extends Handler {
	final SetPasswordActivity activity;
	SetPasswordHandler(SetPasswordActivity setPasswordActivity) {
		this.activity = setPasswordActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 密码重置成功
		case 0:
			// The toast is shown first, then LoginActivity is started and this screen finished, so
			// the recovery screens are left behind.
			Toast.makeText(activity.context, R.string.success_password_change, 0).show();
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
			break;
		// 系统错误
		case 1:
			Toast.makeText(activity.context, R.string.message_a_i, 0).show();
			break;
		// 密码重置失败
		case 2:
			Toast.makeText(activity.context, R.string.message_i, 0).show();
			break;
		// 新密码与原密码相同
		case 3:
			Toast.makeText(activity.context, R.string.reformation_pwd, 0).show();
			break;
		// 网络或接口
		case 5:
			Toast.makeText(activity.context, R.string.setting_changed, 0).show();
			break;
		// 失败
		case 4:
			Toast.makeText(activity.context, R.string.message_changed, 0).show();
			break;
		default:
			break;
		}
	}

}
