/*
 * List adapter for GroupListFragment's rows. The last three items get fixed icons; every other row
 * loads an icon file whose path is built from iconBasePath, the group's path and its icon name,
 * and falls back to a stock drawable. lastIndex is cached from the list size, so a replaced list
 * must be passed through setGroups.
 */
package com.fentelor.mds.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.xml.model.VehicleGroup;

import java.io.File;
import java.util.List;

class VehicleGroupAdapter extends BaseAdapter {

	private List groups;
	private String iconBasePath;
	/**
	 * Index of the last item; with five items it is 4, so positions 4, 3 and 2 get the fixed
	 * icons.
	 */
	private int lastIndex =0;
	public VehicleGroupAdapter(GroupListFragment ownerFragment, Context context, List groups,String iconBasePath) {
		super();
		this.owner = ownerFragment;
		this.groups = groups;
		this.iconBasePath=iconBasePath;
		// The list must be non-null here, because its size is read.
		lastIndex=groups.size() - 1;
	}

	public void setGroups(final List groups) {
		lastIndex=groups.size() - 1;
		this.groups = groups;
	}


	@Override
	public int getCount() {
		return (groups == null) ? 0 : groups.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; an out-of-range position on a non-empty list
		// throws from List.get.
		return (groups != null && groups.size() != 0) ? groups.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = LayoutInflater.from(owner.context).inflate(R.layout.group_lst_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.group_lst_item_iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.group_lst_item_txv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(((VehicleGroup) groups.get(position)).getCaption());
		if(lastIndex==position){
			DiagnosisLogger.logInfo(GroupListFragment.logTag,"==listcount="+lastIndex+"==position="+(position-1));
			holder.icon.setImageResource(R.drawable.mds_main_diagnose_buttons);
		}else if(lastIndex-1==position){
			DiagnosisLogger.logInfo(GroupListFragment.logTag,"==listcount1="+lastIndex+"==position="+(position-1));
			holder.icon.setImageResource(R.drawable.mds_main_updatedata_buttons);
		}else if(lastIndex-2==position){
			holder.icon.setImageResource(R.drawable.mds_main_mds_buttons);
		}else{
			try {
				// For example, base "demo", path "/G1" and icon "img\a.png" give
				// "demo/G1/img/a.png", with backslashes made forward slashes. A null icon throws,
				// and the catch shows the stock icon.
				final String path = new StringBuilder(String.valueOf(iconBasePath)).append(((VehicleGroup) groups.get(position)).getPath()).append("/").append(((VehicleGroup) groups.get(position)).getIcon().replace("\\", "/")).toString();
				if (path != null) {

					if (new File(path).exists()) {
						holder.icon.setImageBitmap(BitmapFactory.decodeFile(path));
					} else {
						holder.icon.setImageResource(R.drawable.memory);
					}

				} else {
					holder.icon.setImageResource(R.drawable.memory);
				}
			} catch(Exception e) {
				holder.icon.setImageResource(R.drawable.memory);
				e.printStackTrace();
			}
		}

		return convertView;
	}

	final GroupListFragment owner;

}
