/*
 * Shows one ScanSystemInfo per row with its system name as the label, and listcount chooses what
 * the remaining cells hold. With 1 only the event state is shown; with 3 the system, coded and
 * event states are shown. Rows alternate between two backgrounds by position.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.xml.model.ScanSystemInfo;

import java.util.List;

public class SystemStateListAdapter extends BaseAdapter {

	private Context context;
	private List list;
	private LayoutInflater inflater;
	/**
	 * Column mode fixed at construction; only the values 1 and 3 fill the value cells.
	 */
	private int listcount;

	/**
	 * Leaves list, context and inflater null; setList fills only the list.
	 */
	public SystemStateListAdapter() {
		super();
	}

	public SystemStateListAdapter(List list, Context context, int listcount) {
		super();
		this.list = list;
		this.context = context;
		this.listcount = listcount;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	public List getList() {
		return list;
	}

	/**
	 * A new holder is built on every call and never stored in the tag, so all four views are
	 * looked up each time, even for recycled rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SystemStateHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_text_syss, null);
		}
		holder = new SystemStateHolder(this);
		convertView.setBackgroundColor(Color.WHITE);
		holder.labelView = (TextView) convertView.findViewById(R.id.item_text_syss_label_text);
		holder.valueView = (TextView) convertView.findViewById(R.id.item_text_syss_value_text);
		holder.statusView = (TextView) convertView.findViewById(R.id.item_text_syss_status_text);
		holder.detailView = (TextView) convertView.findViewById(R.id.item_text_syss_detail_text);

		ScanSystemInfo info = ((ScanSystemInfo) list.get(position));
		holder.labelView.setText(info.getSystem_name().toString());
		// Mode 1 hides the status and detail cells; mode 3 writes all three state strings and
		// leaves visibility as inflated.
		if (listcount == 1) {
			holder.valueView.setText(info.getEvent_state().toString());
			holder.statusView.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.GONE);
		} else if (listcount == 3) {
			holder.valueView.setText(info.getSystem_state().toString());
			holder.statusView.setText(info.getCoded_state().toString());
			holder.detailView.setText(info.getEvent_state().toString());
		}
		// Odd positions get the first color and even ones, starting at 0, get the second,
		// replacing the plain white set above.
		if (position % 2 != 0) {
			convertView.setBackgroundColor(Color.argb(250, 255, 255, 255));
		} else {
			convertView.setBackgroundColor(Color.argb(250, 231, 241, 248));
		}
		return convertView;
	}

	public void setList(List list) {
		this.list = list;
	}

}
