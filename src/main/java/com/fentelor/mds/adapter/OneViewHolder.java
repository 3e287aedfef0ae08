/*
 * Caches a row's single text view along with its OneViewAdapter.
 */
package com.fentelor.mds.adapter;

import android.widget.TextView;

/**
 * 用来帮助缓存的
 * 
 *
 */
class OneViewHolder {

	TextView textView;

	final OneViewAdapter adapter;

	OneViewHolder(OneViewAdapter adapter) {
		this.adapter = adapter;
	}

}
