/*
 * Dialog confirm handler for LoginActivity. It deletes the directory named by AppConfig.userName
 * plus SpecialFunction, with all of its contents, then dismisses the activity's alert dialog.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

import com.fentelor.mds.util.AppConfig;

import java.io.File;

class ClearSpecialFunctionClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	ClearSpecialFunctionClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File dir = new File(String.valueOf(AppConfig.userName) + "SpecialFunction");
		if (dir.exists() && dir.isDirectory()) {
			deleteRecursively(dir);
		}
		this.activity.alertDialog.dismiss();
	}

	/**
	 * Children go first because File.delete fails on a non-empty directory. listFiles returns null
	 * for a plain file, which ends the recursion.
	 */
	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}
}
