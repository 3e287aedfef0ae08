package com.fentelor.mds.activity.diagnosis;

import android.view.View;
import android.view.View.OnClickListener;

// Handles the confirm dialog buttons when deleting a maintenance period.
class MaintenancePeriodClickListener implements OnClickListener {
	/**
	 * Shared owner; the listener reads its periods, pos and adapter on each click.
	 */
	final ShowMaintencePeriod period;

	MaintenancePeriodClickListener(ShowMaintencePeriod period) {
		this.period = period;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.fentelor.mds.R.id.btn_confirm:
			com.fentelor.mds.dialog2.ConfirmDialog.dismissConfirm();
			// The dialog is dismissed before the list changes; pos must still index
			// periods or remove throws.
			period.periods.remove(period.pos);
			// The adapter must be told after the removal so the list view drops the deleted row.
			period.adapter.notifyDataSetChanged();

			break;
		case com.fentelor.mds.R.id.btn_cancel:
			com.fentelor.mds.dialog2.ConfirmDialog.dismissConfirm();
			break;
		default:
			break;
		}
	}
}
