/*
 * Confirm-dialog handler for downloading one vehicle row in OnlineLoadActivity. On confirm it
 * reads the row's state from the adapter's child position map. State 0 posts a new load request
 * for that vehicle. States 3, 5 and 6 resume the stored download when the download manager has one
 * for the vehicle id, and otherwise request the vehicle again. Any other state does nothing. The
 * row position, message and item holder are fixed at construction, so the callback updates that
 * row.
 */
package com.fentelor.mds.activity;

import android.view.View;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.ConfirmDialog;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

class OnlineLoadDownloadClickListener implements View.OnClickListener {
	private final LoadItemHolder callback;
	private final int position;
	final OnlineLoadActivity activity;
	private final DownLoadMessage message;

	OnlineLoadDownloadClickListener(OnlineLoadActivity activity, int position, DownLoadMessage message, LoadItemHolder holder) {
		this.activity = activity;
		this.position = position;
		this.message = message;
		this.callback = holder;
	}

	@Override
	public void onClick(View v) {
		String vehicleId;
		switch (v.getId()) {
			case R.id.btn_confirm:
				ConfirmDialog.dismissConfirm();
				// get returns null for a position missing from the map, and unboxing that null
				// throws, so the map needs an entry for this row.
				if (((Integer) this.activity.adapter.getChildPositionState().get(Integer.valueOf(this.position))).intValue() == 0) {
					String vehicle = this.activity.serializeVehicle((VehicleInfoTable) this.activity.vehicleList.get(this.position));
					// Uses retryState, while the batch path in OnlineLoadHandler passes
					// pendingState. The index map is null because a single vehicle needs no
					// mapping back to list rows.
					this.activity.postLoad(this.activity.buildRequestParams(vehicle), this.activity.retryState, this.message, null, this.activity.vehicleList, this.callback);
					return;
				} else if (((Integer) this.activity.adapter.getChildPositionState().get(Integer.valueOf(this.position))).intValue() == 3 || ((Integer) this.activity.adapter.getChildPositionState().get(Integer.valueOf(this.position))).intValue() == 5 || ((Integer) this.activity.adapter.getChildPositionState().get(Integer.valueOf(this.position))).intValue() == 6) {
					vehicleId = ((VehicleInfoTable) this.activity.vehicleList.get(this.position)).getVehicleId();
					DownloadInfo downloadInfo = this.activity.downloadManager.findByVehicleNum(vehicleId);
					try {
						if (downloadInfo != null) {
							// A new DownloadCallBack is attached for this row, the adapter's
							// callback is rebound to the holder, and the state change is reported
							// before returning.
							this.activity.downloadManager.resumeDownload(downloadInfo, new DownloadCallBack(this.activity, this.position, vehicleId));
							this.activity.adapter.setCallBack(downloadInfo, this.callback, this.position);
							this.activity.onDownloadStateChanged(downloadInfo, this.activity.groupPosition, this.position);
							return;
						}
						String vehicle = this.activity.serializeVehicle((VehicleInfoTable) this.activity.vehicleList.get(this.position));
						this.activity.postLoad(this.activity.buildRequestParams(vehicle), this.activity.retryState, this.message, null, this.activity.vehicleList, this.callback);
						return;
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
						return;
					}
				} else {
					return;
				}
			case R.id.btn_cancel:
				ConfirmDialog.dismissConfirm();
				return;
			default:
				return;
		}
	}
}
