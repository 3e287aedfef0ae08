/*
 * Caches a tree group row's name text view with its TreeListAdapter.
 */
package com.fentelor.mds.adapter;

import android.widget.TextView;

/**
 * 分组项目中使用的View。
 * 
 *
 */
class TreeGroupHolder {

	TextView nameView;// 名称文本框

	final TreeListAdapter adapter;

	TreeGroupHolder(TreeListAdapter adapter) {
		this.adapter = adapter;
	}

}
