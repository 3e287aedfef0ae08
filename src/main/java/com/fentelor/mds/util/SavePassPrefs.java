package com.fentelor.mds.util;

import android.content.Context;

/** Whether the password fields show the password, kept across screens and runs. */
public class SavePassPrefs {
	public static boolean getSavePassState(Context context) {
		// Same file as AppPrefs, so the "savePass" key must not be reused there. The default false
		// keeps the password hidden.
		return context.getSharedPreferences("shared_file", Context.MODE_PRIVATE).getBoolean("savePass", false);
	}

	public static void setSavePassState(Context context, boolean visible) {
		context.getSharedPreferences("shared_file", Context.MODE_PRIVATE).edit().putBoolean("savePass", visible).commit();
	}
}
