/*
 * Reset button handler that clears the login and first-run preferences and records the installed
 * version code. It copies the user file from the vciSerial folder to the root path, then deletes
 * the vciSerial copy. Finally it creates the version marker file and the storage folders, opens
 * the login screen and finishes the dialog activity.
 */
package com.fentelor.mds.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * 重置进度条 对话框  重置按钮 点击事件监听类
 */
class ResetAndLoginListener implements DialogInterface.OnClickListener {

	final DeleteFileDialog owner;

	ResetAndLoginListener(DeleteFileDialog param) {
		this.owner = param;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.progressDialog.dismiss();
		SharedPreferences preferences = this.owner.getSharedPreferences("shared_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		// commit writes synchronously, so these values are stored before the login screen starts.
		preferenceEditor.putString("IsFinishedFirst", "null,false");
		preferenceEditor.putString("IS_LOGIN_SUCESS", "0");
		preferenceEditor.commit();
		SharedPreferences preferences2 = this.owner.getSharedPreferences("startapp", Context.MODE_PRIVATE);
		SharedPreferences.Editor preferenceEditor2 = preferences2.edit();
		preferenceEditor2.putBoolean("first", false);
		preferenceEditor2.commit();
		PackageInfo packageInfo = null;

		try {
			packageInfo = this.owner.getPackageManager().getPackageInfo(this.owner.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedPreferences preferences3 = this.owner.getSharedPreferences("versioncode",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor preferenceEditor3 = preferences3.edit();
		preferenceEditor3.putInt("versioncd", packageInfo.versionCode);
		preferenceEditor3.commit();
		String userFilePath = AppConfig.vciSerial + "/" + this.owner.userFileName;
		// The user file is copied to the root path before the vciSerial copy is deleted, so at
		// every step the file exists in at least one place.
		FileUtil.copyFile(userFilePath, AppConfig.rootPath + this.owner.userFileName, true);
		File rootDir = new File(AppConfig.rootPath);
		if (rootDir != null && !rootDir.exists()) {
			rootDir.mkdir();
		}

		File userFile = new File(userFilePath);
		if (userFile != null && userFile.exists()) {
			userFile.delete();
		}

		// The marker path joins AppConfig.userName and newVersionFileName directly, so any
		// separator has to come from those values. mkdir creates only the missing parent folder,
		// not any folder above it.
		File versionFile = new File(AppConfig.userName + this.owner.newVersionFileName);
		if (versionFile != null) {
			if (!versionFile.getParentFile().exists()) {
				versionFile.getParentFile().mkdir();
			}

			try {
				versionFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// initStorageDirs runs after the file changes and before the login screen starts.
		FileUtil.initStorageDirs();
		Intent resetIntent = new Intent();
		resetIntent.setClass(this.owner, LoginActivity.class);
		this.owner.startActivity(resetIntent);
		this.owner.finish();
	}
}
