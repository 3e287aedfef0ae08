/*
 * Holder for one row's root layout, name text and icon, tied to its FunctionListAdapter.
 */
package com.fentelor.mds.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class FunctionListHolder {
	final FunctionListAdapter adapter;
	RelativeLayout rootLayout;
	TextView nameText;
	ImageView iconImage;

	FunctionListHolder(FunctionListAdapter _adapter) {
		adapter = _adapter;
	}
}
