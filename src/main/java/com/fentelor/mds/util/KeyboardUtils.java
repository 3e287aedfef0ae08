/*
 * Hides the soft keyboard through the system InputMethodManager, using either a given EditText's
 * window token or the activity's decor view token.
 */
package com.fentelor.mds.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fentelor.mds.core.DiagnosisLogger;

public class KeyboardUtils {

	/**
	 * 根据View隐藏软键盘
	 * 
	 * 关注： 1、如果此Activity要隐藏键盘，可以在启动此Activity用以下代码
	 * Activity.getWindow().setSoftInputMode(
	 * WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
	 * WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	 * 
	 * 2、控制软键盘的显示与隐藏用以下Minifest.xml代码 android:windowSoftInputMode="stateHidden|(ALWAYS_HIDDEN)
	 * stateAlwaysHidden(除上面)
	 */
	public static void hideKeyboardForView(EditText editText, Context context) {
		// The flags are 0, so the keyboard is hidden however it was shown. The EditText must be
		// attached to a window, or its token is null and the call has no window to act on.
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(),
				0);
	}

	/**
	 * 根据Activity隐藏软键盘
	 * 
	 * 关注： 1、如果此Activity要隐藏键盘，可以在启动此Activity用以下代码
	 * Activity.getWindow().setSoftInputMode(
	 * WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
	 * WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	 * 
	 * 2、控制软键盘的显示与隐藏用以下Minifest.xml代码 android:windowSoftInputMode="stateHidden|(ALWAYS_HIDDEN)
	 * stateAlwaysHidden(除上面)
	 */
	public static void hideKeyboardForActivity(Activity activity) {
		// HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED visible. The decor view's token
		// covers whichever view has focus in that window.
		DiagnosisLogger.logDebug("hidesoftKeyBoard3", "==hidesoftKeyBoard3");
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity
				.getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
