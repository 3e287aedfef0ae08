package com.fentelor.mds.adapter;

import java.util.List;

import android.content.Context;

/** Data-stream rows of a special-function form (row 0 is the header): shown as MeasuredAdapter shows them. */
public class VwDataStreamAdapter extends MeasuredAdapter {

	/**
	 * The header row 0 gets the same two-column layout as the data rows.
	 */
	public VwDataStreamAdapter(List list, Context context) {
		super(list, context);
	}
}
