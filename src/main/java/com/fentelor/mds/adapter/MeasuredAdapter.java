/*
 * Shows MeasuredInfo items as two-column rows built in code, reusing recycled rows so that only
 * the texts are set for each position.
 */
package com.fentelor.mds.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.model.MeasuredInfo;

/** Rows of MeasuredInfo: name and value side by side. */
public class MeasuredAdapter extends MBaseAdapter {

	public MeasuredAdapter(List list, Context context) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view must be a row built below, with the name TextView at child 0 and the
		// value at child 1.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			// 8 dp in pixels, e.g. 16 px at density 2.0.
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			for (int i = 0; i < 2; i++) {
				// Width 0 with weight 1 gives each column half of the row.
				row.addView(new TextView(context), new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		MeasuredInfo info = (MeasuredInfo) list.get(position);
		((TextView) row.getChildAt(0)).setText(info.getMeasuredName());
		((TextView) row.getChildAt(1)).setText(info.getMeasuredValue());
		return row;
	}
}
