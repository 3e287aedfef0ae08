/*
 * Marks the clicked row as checked in the DTC adapter, redraws the list, and records the row as
 * selectedPosition.
 */
package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

//这个点击监听只改了 checkbox/选中状态与刷新界面。
class FreezeFrameItemClickListener implements OnItemClickListener {
	final FreezeFrameDTCDlg dlg;

	FreezeFrameItemClickListener(FreezeFrameDTCDlg dlg) {
		this.dlg = dlg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dlg.dtcAdapter.setCheckedItem(position);
		dlg.dtcAdapter.notifyDataSetInvalidated();
		// Row 0 is still marked checked but never becomes selectedPosition, so that field keeps
		// its last value above 0.
		if (position > 0) {
			if (dlg.selectedPosition != position) {
				dlg.selectedPosition = position;
			}
		}
	}
}
