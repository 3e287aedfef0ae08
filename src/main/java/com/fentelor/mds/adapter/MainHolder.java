/*
 * Holder for a row's icon, title and value views, bound to its MainAdapter.
 */
package com.fentelor.mds.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class MainHolder {
	final MainAdapter adapter;
	ImageView iconImage;
	TextView titleText;
	TextView valueText;

	protected MainHolder(MainAdapter _adpter) {
		adapter = _adpter;
	}
}
