/*
 * Expand listener for the data-stream dialog's expandable list that takes no action; the owner
 * reference is stored but never read here.
 */
package com.fentelor.mds.activity.diagnosis;

import android.widget.ExpandableListView;

/**
 * 组展开式监听类
 */
class GroupExpandListener implements android.widget.ExpandableListView.OnGroupExpandListener {
    final ShowDataStreamDataDlg owner;

    GroupExpandListener(ShowDataStreamDataDlg owner) {
        this.owner = owner;
    }

	@Override
	public void onGroupExpand(int groupPosition) {
        //不需要做什么事，故不做处理
	}
}
