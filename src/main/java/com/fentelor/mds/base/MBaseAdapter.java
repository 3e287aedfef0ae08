package com.fentelor.mds.base;

import java.util.List;

import android.content.Context;
import android.widget.BaseAdapter;

/** Adapter over a list: rows are the list's items; subclasses build the views. */
public abstract class MBaseAdapter extends BaseAdapter {
	public Context context;
	public List list;

	public MBaseAdapter(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, but getItem still needs a list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not follow an item when the list changes.
		return position;
	}
}
