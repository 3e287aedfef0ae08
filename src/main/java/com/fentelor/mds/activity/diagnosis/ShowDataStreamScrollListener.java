/*
 * Copies the list's scroll window into the data stream dialog on each scroll event and logs it. It
 * also sets the dialog's scrollFlag on any change of scroll state.
 */
package com.fentelor.mds.activity.diagnosis;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.fentelor.mds.core.DiagnosisLogger;

class ShowDataStreamScrollListener implements OnScrollListener {
	final ShowDataStreamDataDlg dlg;

	ShowDataStreamScrollListener(ShowDataStreamDataDlg dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The dialog learns which rows are on screen: first 5 with 8 visible means rows 5 to 12
		// out of totalCount.
		dlg.firstPosition = firstVisibleItem;
		dlg.visibleCount = visibleItemCount;
		dlg.totalCount = totalItemCount;
		DiagnosisLogger.logInfo("com.fentelor.mds", "onScroll firstVisibleItem=" + firstVisibleItem);
		DiagnosisLogger.logInfo("com.fentelor.mds", "onScroll visibleItemCount=" + visibleItemCount);
		DiagnosisLogger.logInfo("com.fentelor.mds", "onScroll totalItemCount=" + totalItemCount);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All three states set scrollFlag to true, so any scroll state change has the same effect.
		switch (scrollState) {
		// 当不滚动时
		case OnScrollListener.SCROLL_STATE_IDLE:
			dlg.scrollFlag = true;
			break;
		// 正在滚动
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			dlg.scrollFlag = true;

			break;
		// 是当用户由于之前划动屏幕并抬起手指，视图由于惯性还在滑动
		case OnScrollListener.SCROLL_STATE_FLING:
			dlg.scrollFlag = true;
			break;
		}
	}
}
