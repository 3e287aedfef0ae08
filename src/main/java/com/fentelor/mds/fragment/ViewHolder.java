/*
 * Holds one row's icon and title views; VehicleGroupAdapter stores it as the row's tag and reuses
 * it.
 */
package com.fentelor.mds.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	ImageView icon;
	TextView title;

	ViewHolder(VehicleGroupAdapter ownerAdapter) {
		this.owner = ownerAdapter;
	}

	final VehicleGroupAdapter owner;

}
