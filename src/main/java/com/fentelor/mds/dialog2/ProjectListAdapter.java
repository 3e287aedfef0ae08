/*
 * List adapter that shows each item's "projectName" map value in a single text view. It reuses
 * rows through a ProjectViewHolder stored as the view's tag, so the view is looked up only when a
 * row is first inflated.
 */
package com.fentelor.mds.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 工程列表 数据适配类
 */
class ProjectListAdapter extends MBaseAdapter {

	private List items;
	private Context context;

	public ProjectListAdapter(Context context, List items) {
		super(context, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ProjectViewHolder holder = null;
		if (convertView == null) {
			holder = new ProjectViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_project_list, null);

			holder.textView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ProjectViewHolder) convertView.getTag();
		}

		// String concatenation turns a missing key into the text "null" instead of throwing.
		holder.textView.setText(""+((Map)items.get(position)).get("projectName"));

		return convertView;
	}
}
