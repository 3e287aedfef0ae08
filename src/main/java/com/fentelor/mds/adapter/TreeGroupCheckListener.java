/*
 * Click handler for a group row's check box: it reads the box's state after the click has toggled
 * it, passes it with the row position to setGroupChecked, then refreshes the list.
 */
package com.fentelor.mds.adapter;

import android.view.View;
import android.widget.CheckBox;

/**
 * 设置分组选择框监听器对象
 * 
 *
 */
class TreeGroupCheckListener implements View.OnClickListener {

	private final CheckBox checkBox;

	private final int position;

	final TreeListAdapter adapter;

	TreeGroupCheckListener(TreeListAdapter adapter, CheckBox box, int position) {
		this.adapter = adapter;
		this.checkBox = box;
		this.position = position;
	}

	public void onClick(View view) {
		Boolean isChecked = this.checkBox.isChecked();
		this.adapter.setGroupChecked(this.position, isChecked);
		this.adapter.notifyDataSetChanged();// 通知数据发生改变
	}

}
