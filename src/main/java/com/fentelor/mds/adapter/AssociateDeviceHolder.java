/*
 * Caches a row's name text, check box and icon views together with the associateDeviceAdapter
 * passed at construction.
 */
package com.fentelor.mds.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AssociateDeviceHolder {

	TextView nameView;
	
	CheckBox checkBox;
	
	ImageView iconView;

	
	final associateDeviceAdapter adapter;

	public AssociateDeviceHolder(associateDeviceAdapter adapter) {
		this.adapter = adapter;
	}
}
