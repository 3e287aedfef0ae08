/*
 * Row holder for ProjectListAdapter that keeps the name text view, so recycled rows skip repeated
 * lookups.
 */
package com.fentelor.mds.dialog2;

import android.widget.TextView;

/**
 * List View 项 视图管理类
 */
class ProjectViewHolder {

	final ProjectListAdapter adapter;
	TextView textView;

	ProjectViewHolder(ProjectListAdapter param) {
		this.adapter = param;
	}
}
