/*
 * Caches a row's label, value, detail and status text views along with its SystemStateListAdapter.
 */
package com.fentelor.mds.adapter;

import android.widget.TextView;

/**
 * 存储组件的实例集合工具类
 * 
 *
 */
class SystemStateHolder {

	TextView labelView;

	TextView valueView;
	
	TextView detailView;

	TextView statusView;

	final SystemStateListAdapter adapter;

	SystemStateHolder(SystemStateListAdapter adapter) {
		this.adapter = adapter;
	}
}
