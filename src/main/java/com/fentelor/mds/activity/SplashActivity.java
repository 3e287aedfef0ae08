/*
 * A startup screen for the app. initData loads the SQLCipher native libraries and picks a logo.
 * initEvent then either shows a connecting dialog and starts a timer thread, or posts message 11
 * to the handler. onError, onSuccess, applyVersionInfo and checkClientUpdate have no caller inside
 * this class. They share state through preferences, the versionInfo map, AppConfig globals and the
 * static updateAvailable flag, which onSuccess reads to decide whether to post message 12 when
 * routing to login.
 */
package com.fentelor.mds.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentelor.mds.LeadMainActivity;
import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog2.UpdatePopupDialog;
import com.fentelor.mds.model.User;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.util.ScreenSize;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

public class SplashActivity extends BaseActivity {
	String logTag = "==" + getClass().getSimpleName();

	String extraParams = "";

	/**
	 * Static, so these values outlive the activity instance and can be reached from other classes.
	 */
	public static int pendingCount = 0;

	List pendingList = new ArrayList();

	public static boolean updateAvailable = false;

	/**
	 * Server version data read by applyVersionInfo under the keys "version", "isupdate", "path"
	 * and "description". Nothing in this class fills it.
	 */
	Map versionInfo = new HashMap();

	private boolean needLogin;

	private User currentUser;

	String pendingParams;

	PackageInfo packageInfo;

	public static ScreenSize screenSize;

	int counter;

	private DatabaseOperator database;

	private final String saleVersionFile = "SaleVersion.txt";

	/**
	 * Compared against device uptime in initEvent; 300000 ms is five minutes.
	 */
	long splashTimeoutMs = 300000;

	Timer timer = null;

	// 定时
	TimerTask timerTask = null;

	private String newVersionFile = "NewVersion.txt";

	@SuppressLint("HandlerLeak")
	Handler handler = new SplashHandler(this);

	ConfirmDialog dialog = null;

	/**
	 * Builds a single-button, non-cancelable dialog, so the user can only leave it through
	 * SplashDeleteConfirmListener. The dialog is kept in the field rather than as a local.
	 */
	private void showAlert(String msg) {

		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.setTitle(this.getResources().getString(R.string.info));
		builder.setMessage(msg);
		builder.setButton(this.getResources().getString(R.string.confirm),
				new SplashDeleteConfirmListener(this));
		dialog = builder.create();
		dialog.setOwnerActivity(SplashActivity.this);
		dialog.setCancelable(false);
		dialog.show();
	}

	String loginQuery;

	/**
	 * Any failure of the insert is printed and swallowed, so callers get no signal that the row
	 * was not stored.
	 */
	final void saveUserInfo(String username, String password, String firstBind) {
		try {
			ContentValues values = new ContentValues();
			values.put("userName", username);
			values.put("password", password);
			values.put("firstbind", firstBind);
			database.insert("user_info_table", values);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void persistValue(String state) {
		prefs.setSucessLogin(state);

	}

	/**
	 * A `new File` is never null, so the outer check always passes and only the existence tests
	 * choose the branch.
	 */
	final void onError() {

		FileUtil.selectStorageVolume(context);
		File account = new File(AppConfig.vciSerial + "/" + "MDS/USER.dat");
		File nullFileRootUser = new File(AppConfig.rootPath);
		File newVersionFlag = new File(AppConfig.userName + newVersionFile);

		if (null != account && null != nullFileRootUser
				&& null != newVersionFlag) {
			// 账号文件存在 并且 没有新版本标志则提示更换新的U盘
			if (account.isFile() && account.exists()
					&& !newVersionFlag.exists()) {
				// An account file is present but the card lacks this version's flag file, so the
				// user is told to change the storage card instead of continuing.
				showAlert(getString(R.string.securityregion2));
			} else if (!account.exists() && !newVersionFlag.exists()) {
				// With neither account nor flag present, more than one entry in the directory is
				// treated like a foreign card. An empty or single-entry directory, or one that
				// cannot be listed (null), counts as fresh and gets the flag.
				File[] localFiles = new File(AppConfig.userName)
						.listFiles();
				if (null != localFiles && localFiles.length > 1) {
					showAlert(getString(R.string.securityregion2));
				} else {
					// a card this version sets up carries the flag
					try {
						newVersionFlag.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The flag is created even if creation throws, since initialize runs
					// regardless.
					initialize();
				}
			} else {
				initialize();
			}

		} else {
			initialize();
		}
	}

	private void initialize() {
		// needLogin is fixed here once, from the stored login result, and later read by onSuccess.
		database = DatabaseOperator.getInstance(context);
		needLogin = shouldLogin();

		prefs = AppPrefs.getInstance(this);
		// version check
		if (!prefs.getIsUpdate().equals("1")) {
			extraParams = "&customerno=" + AppConfig.postalCode + "&flag=0";
			SplashUpdateCheckThread thread = new SplashUpdateCheckThread(this);
			thread.start();
		}

		String oldVersion = "";
		// If the package lookup fails, oldVersion stays empty and both old and new version
		// preferences are set to "".
		try {
			oldVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		prefs.setOldVersion(oldVersion);
		prefs.setNewVersion(oldVersion);
		AppConfig.homePageTitle = getString(R.string.leadtip);
		// Message 1000 reaches SplashHandler after a 2 second delay, which gives the update check
		// thread that head start.
		handler.sendEmptyMessageDelayed(1000, 2000);
	}

	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// The activity finishes right after starting login, so it is not left underneath.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	private void startAutoLogin() {
		// Without a loaded user no request is built and nothing happens.
		if (AppConfig.currentUser != null) {

			String userName = AppConfig.currentUser.getUserName();
			String password = AppConfig.currentUser.getPassword();
			// Credentials are URL-encoded with the one-argument encode, which uses the platform
			// default charset.
			loginQuery = "&customerno=" + AppConfig.postalCode + "&username="
					+ URLEncoder.encode(userName) + "&password="
					+ URLEncoder.encode(password);

			SplashLoginThread loginThread = new SplashLoginThread(this);
			loginThread.start();
		}
	}

	final void checkClientUpdate() {
		// Both branches open the popup only when updateAuto is "0". For example, downloaded "1.2"
		// and new "1.3" give NEED_INSTALL false, meaning still to download. Equal values give
		// true, meaning downloaded and only awaiting install.
		String downloadedVersion = prefs.getDownloadedVersion();
		String newVersion = prefs.getNewVersion();
		String updateAuto = prefs.getUpdateAuto();
		if (!downloadedVersion.equals(newVersion)) {
			if (updateAuto.equals("0")) {
				Intent intent = new Intent();
				intent.putExtra("UPDATETYPE", "client");
				intent.putExtra("NEED_INSTALL", false);
				intent.setClass(this, UpdatePopupDialog.class);
				startActivity(intent);
			}
		} else {
			// 下载完毕，但没有更新
			if (updateAuto.equals("0")) {
				Intent intent = new Intent();
				intent.putExtra("UPDATETYPE", "client");
				intent.putExtra("NEED_INSTALL", true);
				intent.setClass(this, UpdatePopupDialog.class);
				startActivity(intent);
			}

		}
	}

	final void applyVersionInfo() {

		try {
			String currentVersion = context.getPackageManager()
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_CONFIGURATIONS).versionName;
			String isupdate = "";
			// An absent or empty entry leaves the value as "", and the same pattern is used for
			// each key below.
			if (versionInfo.get("isupdate") != null
					&& versionInfo.get("isupdate").toString() != null
					&& !versionInfo.get("isupdate").toString().equals("")) {
				isupdate = versionInfo.get("isupdate").toString();
			}
			// 1.当前版本小于最新版本
			// 2.当前版本大于最新版本 且 有续刊的补丁
			if (AboutActivity.compareVersion(versionInfo.get("version").toString(),
					currentVersion) > 0 || isupdate.equals("1")) {
				updateAvailable = true;
				String newVersion = "";
				if (versionInfo.get("version") != null
						&& versionInfo.get("version").toString() != null
						&& !versionInfo.get("version").toString().equals("")) {
					newVersion = versionInfo.get("version").toString();
				}
				prefs.setNewVersion(newVersion);
			} else {
				// When no update applies, the session is reset and any previously downloaded
				// package file is removed.
				updateAvailable = false;
				prefs.setNewVersion(currentVersion);
				ProtocolUtil.resetSession(getApplicationContext(), false);
				deleteDownloadedFile();
			}
			String pathurl = "";
			if (versionInfo.get("path") != null
					&& versionInfo.get("path").toString() != null
					&& !versionInfo.get("path").toString().equals("")) {
				pathurl = versionInfo.get("path").toString();
			}
			prefs.setUpdatePathUrl(pathurl);
			String detail = "";
			if (versionInfo.get("description") != null
					&& versionInfo.get("description").toString() != null
					&& !versionInfo.get("description").toString().equals("")) {
				detail = versionInfo.get("description").toString();
			}
			prefs.setUpdateDetail(detail);

			String isUpdate = "";
			if (versionInfo.get("isupdate") != null
					&& versionInfo.get("isupdate").toString() != null
					&& !versionInfo.get("isupdate").toString().equals("")) {
				isUpdate = versionInfo.get("isupdate").toString();
			}
			prefs.setIsUpdate(isUpdate);

		} catch (Exception e) {

		}
	}

	private void deleteDownloadedFile() {
		String apkName = prefs.getApkName();
		// The package path is the prefix held in AppConfig.userPassword joined directly to the
		// stored file name, with no separator added.
		String apkPath = AppConfig.userPassword + apkName;
		File apkFile = new File(apkPath);
		if (apkFile.isFile() && apkFile.exists()) {
			apkFile.delete();
		}

	}

	private boolean shouldLogin() {
		// Any stored value other than "1", including "", means login is required.
		return !prefs.getIsLoginSuccess().equals("1");
	}

	@Override
	public void initView() {

	}

	@Override
	@SuppressLint("NewApi")
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.splash);
		// The native libraries must be loaded before any encrypted database is opened.
		SQLiteDatabase.loadLibs(context);
		screenSize = new ScreenSize(this);
		AppConfig.firstIndex = Build.VERSION.SDK_INT;
		ImageView iv = (ImageView) findViewById(R.id.logoview);
		String languageSet = prefs.getLanguageSet();
		String modelName = getResources().getString(R.string.model_name);
		// Models other than these two keep the layout's default logo. On IMS-A90 a language value
		// other than "0" or "1" also keeps it, while IMS-C90 treats anything but "0" as the second
		// variant.
		if (modelName.equals("IMS-A90")) {
			if (languageSet.equals("0")) {
				iv.setImageResource(R.drawable.weixinlogo);
			} else if (languageSet.equals("1")) {
				iv.setImageResource(R.drawable.weixinlogo_tw);
			}
		} else if (modelName.equals("IMS-C90")) {
			if (languageSet.equals("0")) {
				iv.setImageResource(R.drawable.weixinlogo_4300);
			} else {
				iv.setImageResource(R.drawable.weixinlogo_tw_4300);
			}
		}
	}

	@Override
	public void initEvent() {
		long millisTimeFromStart = SystemClock.elapsedRealtime();
		// Uptime counts from device boot, not app start. A device up for 120000 ms takes the
		// dialog path, and one up for 400000 ms posts message 11 at once.
		if (millisTimeFromStart < splashTimeoutMs) {
			LoadingDialog.showDialog(context, getResources().getString(
					R.string.connecting), false, false, null);
			new Thread(new SplashTimerStarter(this)).start();
		} else {

			handler.sendEmptyMessage(11);
		}
	}

	public void onSuccess() {
		try {
			SharedPreferences startstatus = getSharedPreferences("startapp", 0);
			// A missing "first" key defaults to true, so a fresh install takes the first-launch
			// branch.
			Boolean first = startstatus.getBoolean("first", true);

			SharedPreferences verinfo = getSharedPreferences("versioncode", 0);
			// 总是取最新版本的VersionCode,这样升级后再进入，这里取到的versionCode就是新的不是老版本的了
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if (first) {// 第一次启动
				startstatus.edit().putBoolean("first", false).commit();
				// 记录当前版本号
				verinfo.edit().putInt("versioncd", packageInfo.versionCode).commit();
				Intent intent = new Intent();
				intent.setClass(this, LeadMainActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Default 1 applies only if "versioncd" was never written. For example, stored 12
				// and installed 13 differ, so 13 is saved and LeadMainActivity opens instead of
				// login.
				int prevVer = verinfo.getInt("versioncd", 1);
				// 然后进行比较
				if (packageInfo.versionCode == prevVer) {
					// 普通启动
					if (needLogin) {
						gotoLogin();
						// Message 12 is posted after gotoLogin has already called finish(), so it
						// still arrives on this handler after the screen is closing.
						if (updateAvailable)
							handler.sendEmptyMessageDelayed(12, 1000);
					} else {

						currentUser = FileUtils2.loadUser(AppConfig.rootPath
								+ "USER.dat");
						if (currentUser == null) {
							Toast.makeText(
									this,
									getResources().getString(
											R.string.invalid_user),
									Toast.LENGTH_SHORT).show();
							gotoLogin();
							
							
						} else {
							AppConfig.currentUser = currentUser;
							if (updateAvailable) {
								startAutoLogin();
								// The longer 5000 ms delay here leaves time for the auto-login
								// thread started just before.
								handler.sendEmptyMessageDelayed(12, 5000);
							} else {
								startAutoLogin();
							}
						}
					}

				} else {
					// 版本号不同，更新SharePre存储的版本号
					verinfo.edit()
							.putInt("versioncd", packageInfo.versionCode)
							.commit();
					Intent intent = new Intent();
					intent.setClass(this, LeadMainActivity.class);
					startActivity(intent);
					finish();
				}

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so no key press is handled by this
		// activity.
		return false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the user saved under "user" by onSaveInstanceState. putSerializable there
		// requires User to be Serializable.
		currentUser = (User) savedInstanceState.get("user");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("user", currentUser);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
