package com.fentelor.mds.activity.diagnosis;

import android.view.MotionEvent;
import android.view.View;

/**
 * 数据流画波形触摸类
 */
class DataStreamTouchListener implements View.OnTouchListener {
	final ShowDataStreamDataDlg owner;

	DataStreamTouchListener(ShowDataStreamDataDlg owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down sets touched and up clears it. Returning false lets the view still handle the event.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			owner.touched = true;
			break;
		case MotionEvent.ACTION_UP:
			owner.touched = false;
			break;
		default:
			break;
		}
		return false;
	}
}
