/*
 * Shows the about screen with the installed version, update status, a phone number and links, and
 * drives the client update flow. initEvent compares the installed version with the latest and
 * downloaded versions stored in prefs. It sets isLatest and updateReady, which onClick reads to
 * choose between installing the downloaded APK, opening the download dialog or showing version
 * details. The update row shows a loading dialog and starts an AboutUpdateThread; checkVersion
 * reads the updateInfo map, opens the update popup or messages the handler, and saves the reply
 * fields to prefs. Long presses on the log label count toward clearing AppConfig.forceUpdate.
 */
package com.fentelor.mds.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.dialog2.UpdateLoadingDialog;
import com.fentelor.mds.dialog2.UpdatePopupDialog;
import com.fentelor.mds.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity implements android.view.View.OnLongClickListener {

	@ViewInject(value = R.id.about_logo_image)
	private ImageView logoImage;
	@ViewInject(value = R.id.about_versionno)
	private TextView versionView;
	@ViewInject(value = R.id.about_url_text)
	private TextView statusView;
	@ViewInject(value = R.id.about_phone)
	private LinearLayout phoneLayout;
	@ViewInject(value = R.id.about_phone_text)
	private TextView phoneText;
	@ViewInject(value = R.id.jinben_home)
	private LinearLayout jinbenLayout;
	@ViewInject(value = R.id.about_url_loaction)
	private TextView urlText;
	/**
	 * Number of long presses on the log label; it only rises while below 8, so it stops at 8.
	 */
	private int longClickCount;
	@ViewInject(value = R.id.about_log)
	private TextView logLabel;
	@ViewInject(value = R.id.about_updated)
	private LinearLayout updateLayout;
	private boolean pendingFlag = false;
	/**
	 * Set by initEvent when the installed version is behind, the latest version equals the
	 * downloaded one, and the APK file exists; onClick then installs instead of downloading.
	 */
	private boolean updateReady = false;
	/**
	 * Set by initEvent when the installed version name equals the stored latest version.
	 */
	private boolean isLatest = false;
	String requestParams = "";
	String logTag = "==" + this.getClass().getSimpleName();
	/**
	 * Reply fields keyed "version", "isupdate", "path" and "description" that checkVersion reads;
	 * values are taken through toString because the map is raw.
	 */
	Map updateInfo = new HashMap();
	Handler handler = new AboutHandler(this);

	@Override
	public void initView() {
		logoImage.setOnClickListener(this);
		statusView.setOnClickListener(this);
		versionView.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		jinbenLayout.setOnClickListener(this);
		logLabel.setOnLongClickListener(this);
		updateLayout.setOnClickListener(this);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about_jp);
		// The layout is set first so the injection can find the annotated views inside it.
		ViewUtils.inject(this);
		setClickListeners();
		showLeftImage();
		setLeftImage(R.drawable.arrow_jiantou_left_white);
		this.getResources().getString(R.string.about_url_sub);
		setTitleText(this.getString(R.string.about_text));
		logoImage.setImageResource(R.drawable.aboutlogo);
		try {
			TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int phoneType = tpm.getPhoneType();
			// The number is white on devices with a phone radio and grey otherwise; any exception
			// leaves the layout's own colour.
			if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
				phoneText.setTextColor(getResources().getColor(R.color.white));
			} else {
				phoneText.setTextColor(getResources().getColor(R.color.grey_8e8e8e));
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void initEvent() {
		String nowVersion = "";
		try {
			// If the package lookup fails, nowVersion stays the empty string.
			nowVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
		}
		String latestversion = prefs.getLatestVersion();
		String hadloadedversion = prefs.getCurrentVersion();
		versionView.setText(nowVersion);
		// With installed 1.0, latest 1.1 and downloaded 1.1, the status reads "wait" and
		// updateReady is true if the APK file exists. If the file is missing, the update flag is
		// reset to "0" and the session is reset. If the downloaded version is 1.0 instead, the
		// status only reads "needs update".
		if (nowVersion.equals(latestversion)) {
			statusView.setText("(" + getResources().getString(R.string.setting_msg_updateok) + ")");
			isLatest = true;
		} else {
			isLatest = false;
			if (latestversion.equals(hadloadedversion)) {
				if (onSuccess()) {
					statusView.setText("(" + getResources().getString(R.string.setting_msg_updatewait) + ")");
					updateReady = true;
				} else {
					statusView.setText("(" + getResources().getString(R.string.setting_msg_needupdate) + ")");
					updateReady = false;
					prefs.setUpdateFlag("0");
					ProtocolUtil.resetSession(getApplicationContext(), false);
				}
			} else {
				statusView.setText("(" + getResources().getString(R.string.setting_msg_needupdate) + ")");
				updateReady = false;
			}
		}
	}

	// Returns whether the downloaded update APK is present on disk
	private boolean onSuccess() {
		String apkname = prefs.getApkName();
		String path = "";
		// The directory prefix comes from AppConfig.userPassword and is joined to the APK name
		// with no separator added.
		path = AppConfig.userPassword;
		String file = path + apkname;
		File tmpFile = new File(file);
		if (tmpFile != null && tmpFile.isFile() && tmpFile.exists()) {
			return true;
		}
		return false;
	}

	private void onError() {
		String apkName = prefs.getApkName();
		ProtocolUtil.installApk(AboutActivity.this, apkName);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent = null;
		switch (view.getId()) {
		case R.id.jinben_home:
			intent = new Intent(AboutActivity.this, JinbenTengActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("urlplace", urlText.getText().toString());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.about_phone:
			try {
				TelephonyManager tpm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int phoneType = tpm.getPhoneType();
				if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
					intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					intent.setData(Uri.parse("tel:" + phoneText.getText().toString()));
					startActivity(intent);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.about_updated:
			LoadingDialog.showDialog(AboutActivity.this, this.getString(R.string.setting_msg_check), false, false, null);
			// requestParams is assigned before the thread is started.
			requestParams = "&customerno=" + AppConfig.postalCode + "&flag=0";
			new AboutUpdateThread(this).start();
			break;
		case R.id.about_logo_image:
		case R.id.about_url_text:
		case R.id.about_versionno:
			try {
				// Behind with a downloaded APK installs it, behind without one opens the download
				// dialog, and up to date opens the popup in "detail" mode.
				if (!isLatest) {
					if (updateReady) {
						onError();
					} else {
						intent = new Intent();
						intent.setClass(this, UpdateLoadingDialog.class);
						startActivity(intent);
					}
				} else {
					intent = new Intent();
					intent.putExtra("UPDATETYPE", "detail");
					intent.setClass(this, UpdatePopupDialog.class);
					startActivity(intent);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.title_left:
			AboutActivity.this.onBackPressed();
			break;
		}
	}

	// After eight long presses on the log label, the flag is switched off
	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.about_log:
			// The first eight long presses only raise the count from 0 to 8. The ninth, if
			// forceUpdate is true, shows the toast, clears the flag and makes the background
			// transparent. Later presses do nothing, because the flag stays false.
			if (longClickCount < 8) {
				longClickCount++;
			} else if (longClickCount >= 8 && AppConfig.forceUpdate) {
				Toast.makeText(context, "Log", Toast.LENGTH_SHORT).show();
				AppConfig.forceUpdate = false;
				logLabel.setBackgroundColor(context.getResources().getColor(R.color.transparency));
			}
			break;
		}
		// Returns true for every view, so each long press is consumed.
		return true;
	}

	final void checkVersion() {

		try {
			String nowVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384).versionName;
			// A missing or empty "isupdate" becomes "", so the equals("1") check below cannot fail
			// on null.
			String isupdate = (updateInfo.get("isupdate") == null || updateInfo.get("isupdate").toString() == null || updateInfo.get("isupdate").toString().equals("")) ? "" : updateInfo.get("isupdate").toString();

			// compareVersion compares the dot-separated parts numerically. For example, "2.0" ranks
			// above "1.9", and so does "1.10" above "1.9". A null "version" throws and aborts the
			// whole method.
			if (compareVersion(updateInfo.get("version").toString(), nowVersion) > 0 || isupdate.equals("1")) {
				showUpdatePopup();
				prefs.setVersion((updateInfo.get("version") == null || updateInfo.get("version").toString() == null || updateInfo.get("version").toString().equals("")) ? "" : updateInfo.get("version").toString());
			} else {
				// The handler gets what = 1 when the reply has no newer version and no forced
				// update.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				prefs.setVersion(nowVersion);
				ProtocolUtil.resetSession(getApplicationContext(), false);
			}
			// These fields are saved in both branches, but an exception anywhere above skips them.
			prefs.setPath((updateInfo.get("path") == null || updateInfo.get("path").toString() == null || updateInfo.get("path").toString().equals("")) ? "" : updateInfo.get("path").toString());
			prefs.setDescription((updateInfo.get("description") == null || updateInfo.get("description").toString() == null || updateInfo.get("description").toString().equals("")) ? "" : updateInfo.get("description").toString());
			prefs.setIsUpdate((updateInfo.get("isupdate") == null || updateInfo.get("isupdate").toString() == null || updateInfo.get("isupdate").toString().equals("")) ? "" : updateInfo.get("isupdate").toString());
		} catch (Exception ex) {

		}
	}

	/** Compares dot-separated versions part by part, numerically where both parts are numbers. */
	static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// A part missing from the shorter version counts as "0", so "1.2" and "1.2.0" compare as
		// equal.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i] : "0";
			String y = i < pb.length ? pb[i] : "0";
			int c;
			try {
				c = Long.valueOf(x).compareTo(Long.valueOf(y));
			} catch (NumberFormatException e) {
				// When either part is not a whole number, the parts are compared as text; for
				// example, "2a" against "2b" gives a negative result.
				c = x.compareTo(y);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private void showUpdatePopup() {
		// Both versions are read before resetUpdateState runs, so the comparison uses the values
		// from before the reset.
		String currentVersion = prefs.getCurrentVersion();
		String latestVersion = prefs.getLatestVersion();
		prefs.resetUpdateState();
		// NEED_INSTALL is true only when the current and latest versions are equal.
		if (!currentVersion.equals(latestVersion)) {
			Intent intent = new Intent();
			intent.putExtra("UPDATETYPE", "client");
			intent.putExtra("NEED_INSTALL", false);
			intent.setClass(this, UpdatePopupDialog.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("UPDATETYPE", "client");
			intent.putExtra("NEED_INSTALL", true);
			intent.setClass(this, UpdatePopupDialog.class);
			startActivity(intent);
		}
	}

}
