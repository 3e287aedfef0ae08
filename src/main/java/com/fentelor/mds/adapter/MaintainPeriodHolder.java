/*
 * Keeps the single name text view of a MaintainPeriodAdapter row.
 */
package com.fentelor.mds.adapter;

import android.widget.TextView;

class MaintainPeriodHolder {
	final MaintainPeriodAdapter adapter;
	TextView nameText;

	MaintainPeriodHolder(MaintainPeriodAdapter _adapter) {
		adapter = _adapter;
	}
}
