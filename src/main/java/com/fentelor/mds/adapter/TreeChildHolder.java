/*
 * Caches a tree child row's name text view with its TreeListAdapter.
 */
package com.fentelor.mds.adapter;

import android.widget.TextView;

/**
 * 子项目中使用的View。
 * 
 *
 */
class TreeChildHolder {

	TextView nameView; // 名称文本框

	final TreeListAdapter adapter;

	TreeChildHolder(TreeListAdapter adapter) {
		this.adapter = adapter;
	}

}
