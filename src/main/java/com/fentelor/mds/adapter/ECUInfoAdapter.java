/*
 * Binds ECUInfo records to list_item_ecuinfo rows of three kinds, chosen by the record's id.
 * "group" shows only a group header, "title" shows a caption and information pair in white on
 * brown, and any other id shows that pair in grey. Row 0 then gets white, centered text whatever
 * its kind.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.model.ECUInfo;

import java.util.List;

public class ECUInfoAdapter extends BaseAdapter {
	private Context context;

	public ECUInfoAdapter(Context context, List listData) {
		this.context = context;
		listItems = listData;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as zero rows, and getItem then returns null.
		if (listItems == null) {
			return 0;
		}
		return listItems.size();
	}

	public Object getItem(int position) {
		if (listItems == null) {
			return null;
		} else {
			return listItems.get(position);
		}
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_ecuinfo, null);
		}
		// Reset to white first so a recycled view loses a title row's brown background.
		convertView.setBackgroundColor(Color.WHITE);
		ECUInfo ecuInfo = (ECUInfo) listItems.get(position);

		LinearLayout groupLayout = (LinearLayout) convertView
				.findViewById(R.id.group_layout);
		LinearLayout itemLayout = (LinearLayout) convertView
				.findViewById(R.id.item_layout);
		TextView tvGroup = (TextView) convertView
				.findViewById(R.id.group);
		TextView tvCaption = (TextView) convertView.findViewById(R.id.faultcode);
		TextView tvInformation = (TextView) convertView
				.findViewById(R.id.caption);

		// The id must not be null, since equals is called on it.
		if (ecuInfo.getStrId().equals("group")) {
			tvGroup.setText(ecuInfo.getStrCaption());
			groupLayout.setVisibility(View.VISIBLE);
			itemLayout.setVisibility(View.GONE);
		} else if (ecuInfo.getStrId().equals("title")) {
			groupLayout.setVisibility(View.GONE);
			itemLayout.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(Color.argb(250,102,51,0));
			tvCaption.setTextColor(Color.WHITE);
			tvInformation.setTextColor(Color.WHITE);
			tvCaption.setText(ecuInfo.getStrCaption());
			tvInformation.setText(ecuInfo.getStrInformation());
		} else {
			groupLayout.setVisibility(View.GONE);
			itemLayout.setVisibility(View.VISIBLE);
			tvCaption.setTextColor(Color.GRAY);
			tvInformation.setTextColor(Color.GRAY);
			tvCaption.setText(ecuInfo.getStrCaption());
			tvInformation.setText(ecuInfo.getStrInformation());
		}

		// Runs after the kind-specific styling, so row 0 always ends with white centered text.
		// Other rows are re-aligned left because a recycled view may come from row 0.
		if (position == 0) {
			tvCaption.setTextColor(Color.WHITE);
			tvCaption.setGravity(Gravity.CENTER);
			tvInformation.setTextColor(Color.WHITE);
			tvInformation.setGravity(Gravity.CENTER);
		} else {
			tvCaption.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			tvInformation.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		return convertView;
	}

	private LayoutInflater inflater;
	private List listItems;
}
