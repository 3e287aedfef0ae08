package com.fentelor.mds.view.listview;

import android.view.View;

/** Told when a SlideView changes state: 0 closed, 1 dragging, 2 open. */
public interface OnSlideListener {
	void onSlide(View view, int status);
}
