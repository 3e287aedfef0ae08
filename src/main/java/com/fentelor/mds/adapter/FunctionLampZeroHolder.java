/*
 * Public holder for one row's root layout, name text and icon, linked to the
 * FunctionLampZeroAdapter that owns it.
 */
package com.fentelor.mds.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FunctionLampZeroHolder {

	final FunctionLampZeroAdapter adapter;
	public RelativeLayout rootLayout;
	TextView nameText;
	ImageView iconImage;

	public FunctionLampZeroHolder(FunctionLampZeroAdapter _adapter) {
		adapter = _adapter;
	}
}
