/*
 * Collapse listener for the data-stream dialog's expandable list that takes no action; the owner
 * reference is stored but never read here.
 */
package com.fentelor.mds.activity.diagnosis;

import android.widget.ExpandableListView;

/**
 * 组闭合监听类
 */
class GroupCollapseListener implements android.widget.ExpandableListView.OnGroupCollapseListener {
    final ShowDataStreamDataDlg owner;

    GroupCollapseListener(ShowDataStreamDataDlg owner) {
        this.owner = owner;
    }

	@Override
	public void onGroupCollapse(int arg0) {
        //不需要处理
	}
}
