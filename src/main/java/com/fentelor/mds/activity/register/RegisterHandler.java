/*
 * Handles result codes posted by the VCI list request for RegisterActivity, on the handler's
 * thread. For code 0 the next step depends on relateType. Type 3 saves the user as registered and
 * goes to login. Types 4, 5 and 6 first check the first-bind flag in the local user table. Codes 1
 * to 8 and 10 only show a toast, and code 9 depends on relateType and masterFlag.
 */
package com.fentelor.mds.activity.register;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.deviceinfo.majorDeviceInfoActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.KeyboardUtils;
import com.fentelor.mds.util.NetworkUtils;

/**
 * 显示handler消息
 * 
 */
class RegisterHandler extends Handler {

	final RegisterActivity activity;

	RegisterHandler(final RegisterActivity activity0) {
		super();
		activity = activity0;
	}

	@Override
	public void handleMessage(final Message msg) {
		Intent intent = new Intent();

		switch (msg.what) {
		case 0:
			if (activity.relateType == 3) {
				Toast.makeText(activity.getApplicationContext(),
						R.string.reg_succ, Toast.LENGTH_SHORT).show();
				activity.saveUserInfo(
						AppConfig.currentUser.getUserName(),
						AppConfig.currentUser.getPassword(), "true");

				intent.setClass(activity.getApplicationContext(), LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else if (activity.relateType == 4 || activity.relateType == 5 || activity.relateType == 6) {
				DatabaseOperator dbOperator = DatabaseOperator.getInstance(activity.context);
				// The flag is read fresh from user_info_table for the current user. If it is
				// "false", it is set to "true" here and onError runs instead of the success path,
				// so the next success for that user takes the normal branch.
				activity.firstBindFlag = dbOperator.getFirstBind("user_info_table", "userName", AppConfig.currentUser.getUserName());
				DiagnosisLogger.logDebug(activity.logTag, "==mhandler=success=mflag=" + activity.firstBindFlag);
				if (activity.firstBindFlag.equals("false")) {
					// 更新第一次绑定标识符
					ContentValues cv2 = new ContentValues();
					cv2.put("firstbind", "true");
					dbOperator.update("user_info_table", cv2,
							"userName=?",
							new String[] { AppConfig.currentUser.getUserName() });

					activity.onError();
				} else {
					Toast.makeText(activity.getApplicationContext(),
							R.string.reg_subscribe_succ, Toast.LENGTH_SHORT).show();
					// Type 5 opens the device info screen with new-task and single-top flags. Type
					// 6 returns result 3 to the caller with a MainActivity intent. Type 4 hides
					// the keyboard and acts like Back.
					if (activity.relateType == 5) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.setClass(activity.getApplicationContext(), majorDeviceInfoActivity.class);
						activity.startActivity(intent);
						activity.finish();
					} else if (activity.relateType == 6) {
						intent.setClass(activity, MainActivity.class);
						activity.setResult(3, intent);
						KeyboardUtils.hideKeyboardForActivity(activity);
						activity.finish();
					} else {
						KeyboardUtils.hideKeyboardForActivity(activity);
						activity.onBackPressed();
					}
				}
			}
			// Runs on every code 0, even for relate types that skip both branches above. It saves
			// activity.items, which VciListThread fills before it posts code 0.
			NetworkUtils.saveVciList(activity.items, activity.context);// 将vci列表持久化到数据库
			break;
		case 1:
			Toast.makeText(activity.getApplicationContext(),
					R.string.pwdwrong, Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity.getApplicationContext(),
					R.string.sysexception, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity.getApplicationContext(),
					R.string.reg_master_used, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(activity.getApplicationContext(),
					R.string.reg_subscribe_used, Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(activity.getApplicationContext(),
					R.string.reg_user_master_used, Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(activity.getApplicationContext(),
					R.string.reg_logout_fail, Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(activity.getApplicationContext(),
					R.string.networkerror, Toast.LENGTH_SHORT).show();
			break;
		case 8:
			Toast.makeText(activity.getApplicationContext(),
					R.string.networkerror, Toast.LENGTH_SHORT).show();
			break;
		case 9:
			// Code 9 counts as success only for relate type 5 when masterFlag is false. Otherwise
			// it shows the device error toast, as code 10 does.
			if (activity.relateType == 5) {
				if (activity.masterFlag)
					Toast.makeText(activity.getApplicationContext(),
							R.string.deviceerror, Toast.LENGTH_SHORT).show();
				else {
					Toast.makeText(activity.getApplicationContext(), R.string.reg_subscribe_succ, Toast.LENGTH_SHORT).show();
					KeyboardUtils.hideKeyboardForActivity(activity);
					activity.onBackPressed();
				}
			} else
				Toast.makeText(activity.getApplicationContext(),
						R.string.deviceerror, Toast.LENGTH_SHORT).show();
			break;
		case 10:
			Toast.makeText(activity.getApplicationContext(),
					R.string.deviceerror, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
