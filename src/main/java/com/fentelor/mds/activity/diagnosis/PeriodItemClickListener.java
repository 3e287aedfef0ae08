/*
 * Maps list positions to maintenance periods: position 0 is ignored, the position after the last
 * period opens the input dialog, and any other position marks its period as selected.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.fentelor.mds.model.MaintencePeriod;
import com.fentelor.mds.view.listview.SlideView;

/**
 * 周期列表点击类
 */
class PeriodItemClickListener implements AdapterView.OnItemClickListener {
	private final Context context;
	final ShowMaintencePeriod period;

	PeriodItemClickListener(ShowMaintencePeriod period,
			Context context) {
		this.period = period;
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		if (index == 0)
			return;
		// With 3 periods, position 4 opens the dialog and keeps its helper in dataHelper, while
		// position 2 selects periods[1].
		if (index == (period.periods.size() + 1)) {
			period.dataHelper = InputDialog.show(context, new PeriodButtonClickListener(this));
		} else {
			SlideView v = ((MaintencePeriod) period.adapter.getItem(index - 1)).getSlideView();
			// The click is ignored while the row is in a move click, when close() returns false or
			// when the row is scrolled, and also while the adapter's slide view is scrolled.
			if (v.ismIsMoveClick() || (!v.close()) || v.getScrollX() != 0)
				return;
			if (period.adapter.getSlideView() != null
					&& period.adapter.getSlideView().getScrollX() != 0)
				return;
			index -= 1;
			period.adapter.setCheckMap(index, true);
			period.adapter.notifyDataSetChanged();
			period.selected = (MaintencePeriod) period.periods.get(index);
		}
	}
}
