/*
 * Runs the load-all request for OnlineLoadActivity when message 0 arrives. It walks every row's
 * state in the adapter's child position map. Rows in state 0 are queued for a new request. Rows in
 * states 3 to 6 either resume a stored download that failed or was cancelled, or are queued when
 * no stored download exists. Queued vehicles are serialized into one request sent with
 * pendingState, and tagmap records the row of each queued vehicle.
 */
package com.fentelor.mds.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.download.HttpHandler.State;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OnlineLoadHandler extends Handler {
	final OnlineLoadActivity activity;

	OnlineLoadHandler(OnlineLoadActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressLint({"UseSparseArrays"})
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				List<VehicleInfoTable> tempvehicleList = new ArrayList();
				HashMap tagmap = new HashMap();
				Map<Integer, Integer> childPositionState = this.activity.adapter.getChildPositionState();
				int indextemp = 0;
				// Assumes the map holds keys 0 to size-1. A missing key makes get return null, and
				// the unboxing throws outside the try block.
				for (int i = 0; i < childPositionState.size(); i++) {
					if (((Integer) childPositionState.get(Integer.valueOf(i))).intValue() == 0) {
						tempvehicleList.add((VehicleInfoTable) this.activity.vehicleList.get(i));
						// tagmap maps a position in tempvehicleList to its row. For example, if
						// rows 1 and 4 are queued, tagmap is {0=1, 1=4}.
						tagmap.put(Integer.valueOf(indextemp), Integer.valueOf(i));
						indextemp++;
					} else if (((Integer) childPositionState.get(Integer.valueOf(i))).intValue() == 4
							|| ((Integer) childPositionState.get(Integer.valueOf(i))).intValue() == 3
							|| ((Integer) childPositionState.get(Integer.valueOf(i))).intValue() == 6
							|| ((Integer) childPositionState.get(Integer.valueOf(i))).intValue() == 5) {
						try {
							DownloadInfo downloadInfo = this.activity.downloadManager.findByVehicleNum(((VehicleInfoTable) this.activity.vehicleList.get(i)).getVehicleId());
							if (downloadInfo != null) {
								// Only failed or cancelled downloads are resumed
								switch (downloadInfo.getState()) {
									case FAILURE:
									case CANCELLED:
										String vehicleId = ((VehicleInfoTable) this.activity.vehicleList.get(i)).getVehicleId();
										this.activity.downloadManager.resumeDownload(downloadInfo, new DownloadCallBack(this.activity, i, vehicleId));
										this.activity.onDownloadStateChanged(downloadInfo, this.activity.groupPosition, i);
										break;
									default:
										break;
								}
							} else {
								tempvehicleList.add((VehicleInfoTable) this.activity.vehicleList.get(i));
								tagmap.put(Integer.valueOf(indextemp), Integer.valueOf(i));
								indextemp++;
							}
						} catch (Exception e) {
						}
					}
				}
				// The adapter is refreshed in both branches, but a request is posted only when at
				// least one vehicle was queued.
				if (tempvehicleList != null && tempvehicleList.size() != 0) {
					this.activity.adapter.notifyDataSetChanged();
					String vehicles = this.activity.serializeVehicles(tempvehicleList);
					DownLoadMessage downloadMessage = new DownLoadMessage();
					downloadMessage.setGroupPosition(this.activity.groupPosition);
					// The new DownLoadMessage carries only the group position, and no single row
					// holder is passed for a batch.
					this.activity.postLoad(this.activity.buildRequestParams(vehicles), this.activity.pendingState, downloadMessage, tagmap, tempvehicleList, null);
					break;
				}
				this.activity.adapter.notifyDataSetChanged();
				return;
			default:
				return;
		}
	}
}
