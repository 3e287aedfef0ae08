/*
 * Logs each group click on the data-stream list and returns false, so ExpandableListView still
 * runs its default expand or collapse for that group.
 */
package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.widget.ExpandableListView;

import com.fentelor.mds.core.DiagnosisLogger;

/**
 * 数据流组点击类
 */
class GroupClickListener implements android.widget.ExpandableListView.OnGroupClickListener {
    final ShowDataStreamDataDlg owner;

    GroupClickListener(ShowDataStreamDataDlg owner) {
        this.owner = owner;
    }

	@Override
	public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,
			long arg3) {
	    DiagnosisLogger.logVerbose("dev--", "--组被点击事件");
	    return false;
	}
}
