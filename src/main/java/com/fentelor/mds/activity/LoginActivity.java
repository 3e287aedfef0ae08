/*
 * Login screen that restores the saved user name and password, lets the user toggle password
 * visibility, and starts LoginThread after basic length checks. Logging in as a different user
 * than the stored one first shows a two-button dialog: confirm saves the user and logs in, while
 * cancel only saves. prepareUser stores the entered credentials, and when the name changed it
 * removes the old user's USERDATA entry and clears the network cache and cookie. The left button
 * and a quick second back press both stop services, finish all activities and end the process.
 * Other buttons open registration or the findpassword screen.
 */
package com.fentelor.mds.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.findpassword.AuthUserActivity;
import com.fentelor.mds.activity.register.RegisterPhoneActivity;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.model.User;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.SavePassPrefs;
import com.fentelor.mds.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static boolean isAutoLogin = false;
	@ViewInject(R.id.loginLayout)
	private LinearLayout loginLayout;
	@ViewInject(R.id.eye_icon)
	private ImageView eyeIcon;
	@ViewInject(R.id.loginBtn)
	private Button loginButton;
	String pendingText;
	@ViewInject(R.id.edit_userName)
	EditText usernameEdit;
	@ViewInject(R.id.edit_psw)
	EditText passwordEdit;

	
	private String logTag = "===LoginActivity";
	private User currentUser;
	private boolean passwordVisible = false;

	private static boolean isRemembered = false;
	/**
	 * Name loaded from USER.dat, empty when there is none. attemptLogin compares the typed name
	 * with it to decide whether the switch-account dialog is needed, and prepareUser uses it to
	 * find the old account's data.
	 */
	private String lastUserName = "";
	private TwoButtonDialog confirmDialog;
	List tempList = new ArrayList();
	private DatabaseOperator database;
	private ArrayList history = new ArrayList();
	ConfirmDialog alertDialog = null;
	/**
	 * Set to 0 by the dialog's confirm button and 1 by cancel, and stays 0 when no dialog was
	 * shown. prepareUser turns it into firstbind "false" or "true" for a new account.
	 */
	int bindFlag;
	public static int requestCode = -1;
	/**
	 * LoginHandler bound to this activity.
	 */
	Handler handler=new LoginHandler(this);
	@Override
	public void initView() {
		loginLayout.setOnClickListener(this);
		eyeIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_or_register);
		ViewUtils.inject(this);

	}

	@Override
	public void initEvent() {
		setTitleText(getString(R.string.login));
		setClickListeners();
		initPasswordVisibility();
		showRightText();
		setRightText(getString(R.string.register));
		showButton();
		setButtonText(getString(R.string.register_button_text));
		// Resets these AppConfig flags each time the screen is set up.
		AppConfig.subscribed = false;
		AppConfig.busy = false;
		// Any failure reading USER.dat is swallowed, and the fields stay empty.
		try {
			User user = FileUtils2.loadUser(AppConfig.rootPath + "USER.dat");
			if (user != null) {
				if (null != user.getUserName() && user.getUserName().length() != 0) {
					usernameEdit.setText(user.getUserName());
					usernameEdit.setSelection(user.getUserName().length());
					lastUserName = user.getUserName();
				}
				if (user.getPassword() != null && user.getPassword().length() != 0) {
					passwordEdit.setText(user.getPassword());
					passwordEdit.setSelection(user.getPassword().length());
				}
			}
		} catch (Exception e) {
		}
		// 判断是否存在特殊功能文件
		File specialFile = new File(AppConfig.userName + "SpecialFunction");
		// A SpecialFunction directory at the path built from AppConfig.userName makes the screen
		// show the login-end dialog at once.
		if (specialFile.exists() && specialFile.isDirectory()) {
			onError();
		}
	}

	/**
	 * 切换密码显示状态
	 * 
	 * @param visible
	 */
	private void setPasswordVisible(boolean visible) {
		// The choice is saved through SavePassPrefs so initPasswordVisibility restores it next
		// time. After the switch, the cursor is put back at the end of any text.
		passwordVisible = visible;
		// 记录上次的密码显示的 状态
		SavePassPrefs.setSavePassState(context, visible);
		if (passwordVisible) {
			eyeIcon.setImageResource(R.drawable.open_eye);
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			if (passwordEdit.getText().toString().length() != 0)
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
		} else {
			eyeIcon.setImageResource(R.drawable.close_eye);
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			if (passwordEdit.getText().toString().length() != 0)
				passwordEdit.setSelection(passwordEdit.getText().toString().length());
		}
	}

	/**
	 * The dialog can't be cancelled or closed by touching outside, so one button must be chosen.
	 * Both buttons run prepareUser; only confirm also marks the session online and starts
	 * LoginThread.
	 */
	public void onSuccess() {
		final TwoButtonDialogBuilder adb = new TwoButtonDialogBuilder(context);
		adb.setTitle(getResources().getString(R.string.hint));
		adb.setMessage(getString(R.string.suitable_car_bind)).setSecondButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirmDialog.dismiss();
				bindFlag = 1;
				prepareUser();
			}
		}).setFirstButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				bindFlag = 0;
				prepareUser();
				resetSession();
				new LoginThread(LoginActivity.this).start();
			}
		});
		confirmDialog = adb.create();
		confirmDialog.setOwnerActivity(this);
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
	}
	
	/**
	 * Single-button dialog; its button also dismisses any LoadingDialog.
	 */
	private void onError() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.setTitle(getResources().getString(R.string.hint));
		builder.setMessage(getResources().getString(R.string.login_end_hint));
		builder.setButton(getResources().getString(R.string.str_alert_info_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				LoadingDialog.dismissDialog();
			}
		});
		alertDialog = builder.create();
		alertDialog.setOwnerActivity(this);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	// 初始化密码显示状态
	private void initPasswordVisibility() {
		passwordVisible = SavePassPrefs.getSavePassState(context);
		if (passwordVisible) {
			eyeIcon.setImageResource(R.drawable.open_eye);
			passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			eyeIcon.setImageResource(R.drawable.close_eye);
			passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * Builds the user from the trimmed fields and publishes it as AppConfig.currentUser before
	 * anything is written.
	 */
	final void prepareUser() {
		// 保存用户登陆信息
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();

		currentUser = new User();
		currentUser.setUserName(username);
		currentUser.setPassword(password);
		AppConfig.currentUser = currentUser;
		try {
			// Runs only when the name changed and the previous account's USERDATA entry exists:
			// that entry is deleted, then the network cache and cookie are cleared. Errors are
			// ignored so that saving still proceeds.
			if (!lastUserName.equals(currentUser.getUserName())) {
				File file = new File(AppConfig.rootPath + "USERDATA/" + lastUserName);
				if (file != null && file.exists()) {
					file.delete(); // 删除该账号下级缓存
					NetworkUtils.clearCache(context);
					clearSession();
				}
			}
		} catch (Exception e) {
		}
		try {
			// saveUser writes the user under the name USER on every call. Without a USERDATA entry
			// for this user, a user_info_table row is inserted with firstbind from bindFlag.
			// Otherwise the user is saved through the database with empty contact fields.
			FileUtils2.saveUser(currentUser, "USER");
			File file = new File(AppConfig.rootPath + "USERDATA/" + currentUser.getUserName());
			if (!file.exists()) {
				database = DatabaseOperator.getInstance(context);
				// 保存到userInfo表里
				if (bindFlag == 0) {
					saveUserInfo(currentUser.getUserName(), currentUser.getPassword(), "false");
				} else {
					saveUserInfo(currentUser.getUserName(), currentUser.getPassword(), "true");
				}
			} else {
				database = DatabaseOperator.getInstance(context);
				saveUser(currentUser.getUserName(), currentUser.getPassword(), "", "", "", "", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only accepted clicks update lastClickTime, so clicks within 1000 ms of the last accepted
		// one are dropped. For example, clicks at 0, 600 and 1200 ms accept the first and third.
		if (System.currentTimeMillis() - lastClickTime > 1000) { // 大于规定的时间就保存
			lastClickTime = System.currentTimeMillis();
			switch (view.getId()) {
			case R.id.loginLayout:
				// A network type of 0 shows the no-network toast instead of trying to log in.
				if (NetworkUtils.getNetworkType(this) == 0) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				} else {
					attemptLogin();
				}
				break;
			case R.id.btn_left_image:
				// Marks the user offline, stops and forgets the service intent and disconnects the
				// data service. It then resets the application flags and finishes every activity;
				// System.exit ends the process, so nothing after it runs.
				prefs.setIsOnline("0");  //关闭程序退出登陆
				C90Application application = C90Application.getInstance();
				Intent serviceIntent = application.getServiceIntent();
				if (serviceIntent != null) {
					stopService(serviceIntent);
				}
				application.setServiceIntent(null);
				DataService dataService=application.getDataService();
				if(dataService!=null){
					dataService.disConn();;
				}
				application.setActive(false);
				application.setStatus(0);
				application.setBound(false);
				application.finishAll();
				finish();
				System.exit(0);
				break;
			case R.id.eye_icon:
				// 点击切换密码 显示状态
				setPasswordVisible(!passwordVisible);
				break;

			// Both navigation cases start the next screen with NEW_TASK and SINGLE_TOP and then
			// finish this one.
			case R.id.registerBtn:
				Intent registerIntent = new Intent();
				registerIntent.setClass(this, RegisterPhoneActivity.class);
				registerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(registerIntent);
				finish();
				break;
			// The loginBtn view opens AuthUserActivity from the findpassword package.
			case R.id.loginBtn:
				Intent authIntent = new Intent();
				authIntent.setClass(this, AuthUserActivity.class);
				authIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(authIntent);
				finish();
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A press more than 2000 ms after the last recorded one only shows the hint and records
		// its time. A second press within 2000 ms exits the same way as the left button. For
		// example, presses at 0 and 1500 ms exit, while at 0 and 2500 ms the hint shows again. The
		// back key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			long curTime = System.currentTimeMillis();
			if (curTime - lastBackPressTime > 2000) {
				Toast.makeText(this, getResources().getString(R.string.exit_app_hint), Toast.LENGTH_SHORT).show();
				lastBackPressTime = curTime;
			} else {
				prefs.setIsOnline("0");  //关闭程序退出登陆
				C90Application application = C90Application.getInstance();
				Intent serviceIntent = application.getServiceIntent();
				if (serviceIntent != null) {
					stopService(serviceIntent);
				}
				application.setServiceIntent(null);
				DataService dataService=application.getDataService();
				if(dataService!=null){
					dataService.disConn();;
				}
				application.setActive(false);
				application.setStatus(0);
				application.setBound(false);
				application.finishAll();
				finish();
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);

		}

	}

	private long lastBackPressTime = 0;

	/**
	 * Needs database, which prepareUser sets first; insert errors are only printed.
	 */
	private void saveUserInfo(String userName, String password, String firstbind) {
		try {
			ContentValues values = new ContentValues();
			values.put("userName", userName);
			values.put("password", password);
			values.put("firstbind", firstbind);
			database.insert("user_info_table", values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void saveSession(String session) {
		prefs.setSession(session);
	}

	/**
	 * Also depends on database being set by prepareUser before it is called.
	 */
	private void saveUser(String userName, String password, String phone, String tel, String position, String email, String companyName) {
		User user = new User();
		user.setUserName(userName);
		user.setPassword(password);
		user.setPhone(phone);
		user.setTel(tel);
		user.setPosition(position);
		user.setEmail(email);
		user.setCompanyName(companyName);
		database.save(user);
	}

	/**
	 * Marks the user online in prefs; here it is called from the dialog's confirm button just
	 * before LoginThread starts.
	 */
	final void resetSession() {
		prefs.setIsOnline("1");
	}

	/**
	 * Overwrites the stored cookie with the literal "null,false".
	 */
	private void clearSession() {
		prefs.setCookie("null,false");
	}

	/**
	 * Both fields need at least 6 characters, and the name is checked first so only one toast
	 * appears. With no stored name, or the same name, LoginThread starts directly; a different
	 * name goes through the dialog in onSuccess.
	 */
	private void attemptLogin() {
		String username = usernameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		// 判断账号不能为空
		if ("".equals(username) || username.length() < 6) {
			Toast.makeText(getApplicationContext(), R.string.hit_enter_username, Toast.LENGTH_SHORT).show();
		}
		// 判断密码不能为空
		else if ("".equals(password) || password.length() < 6) {
			Toast.makeText(getApplicationContext(), R.string.hit_enter_password, Toast.LENGTH_SHORT).show();
		} else {
			if (lastUserName == "" || lastUserName == null) {
				new LoginThread(this).start();
			} else {
				if (!lastUserName.equals(username)) {
					  onSuccess();
				} else {
					new LoginThread(this).start();
				}

			}
		}
	}
	private long lastClickTime;

	/**
	 * When run, starts SplashActivity using the application context.
	 */
	class LoginingThread extends Thread {
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), SplashActivity.class);
			startActivity(intent);

	}
	}
}
