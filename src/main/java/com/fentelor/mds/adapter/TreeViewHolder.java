/*
 * Caches a row's icon, title and layout views, plus its MyTreeViewAdapter, for reuse when the row
 * is recycled.
 */
package com.fentelor.mds.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 用来帮助缓存的
 * 
 *
 */
class TreeViewHolder {

	ImageView iconView;

	TextView titleView;

	RelativeLayout layoutView;

	final MyTreeViewAdapter adapter;

	TreeViewHolder(MyTreeViewAdapter adapter) {
		this.adapter = adapter;
	}

}
