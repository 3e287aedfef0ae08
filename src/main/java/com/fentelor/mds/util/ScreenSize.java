package com.fentelor.mds.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The screen size in pixels when it was made. */
public class ScreenSize {
	public final int width, height;

	/**
	 * Taken once; after a rotation a new instance is needed.
	 */
	public ScreenSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
	}
}
