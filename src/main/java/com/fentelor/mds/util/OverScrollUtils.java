package com.fentelor.mds.util;

import android.view.View;

public class OverScrollUtils {
	/** Lets the view show the over-scroll glow only when its content can scroll. */
	public static void setOverScrollIfContentScrolls(View view) {
		// Replaces any over-scroll mode set in the layout.
		view.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
	}
}
