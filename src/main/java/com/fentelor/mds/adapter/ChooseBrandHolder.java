/*
 * Groups the image and text views of one brand row (logo, badge, arrow, code, name, state and
 * count) with the adapter that owns it.
 */
package com.fentelor.mds.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ChooseBrandHolder {
	final ChooseBrandAdapter adapter;
	ImageView logoImage;
	ImageView badgeImage;
	TextView codeText;
	TextView nameText;
	TextView stateText;
	TextView countText;
	ImageView arrowImage;

	ChooseBrandHolder(ChooseBrandAdapter _adapter) {
		adapter = _adapter;
	}
}
