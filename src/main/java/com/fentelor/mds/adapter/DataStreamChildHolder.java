/*
 * Caches the views of one data stream row; DataStreamExpandAdapter.getChildView fills it once per
 * inflated row and stores it as that row's tag for reuse.
 */
package com.fentelor.mds.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class DataStreamChildHolder {
	final DataStreamExpandAdapter adapter;
	TextView nameText;
	TextView captionText;
	TextView valueText;
	TextView minValueText;
	TextView maxValueText;
	TextView groupText;
	TextView titleText;

	LinearLayout titleLayout;
	LinearLayout contentLayout;

	DataStreamChildHolder(DataStreamExpandAdapter _adapter) {
		adapter = _adapter;
	}
}
