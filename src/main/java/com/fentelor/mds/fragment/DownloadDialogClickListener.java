/*
 * Handles the confirm and cancel buttons of the dialog OnlineLoadItemClickListener shows on a
 * network that is neither none nor wifi. Both buttons close the dialog. On confirm, a child in
 * state 0 gets a new download request through postWithCallback. A child in state 3 has its stored
 * DownloadInfo resumed, or gets a new request if no record exists. Other states only close the
 * dialog.
 */
package com.fentelor.mds.fragment;

import android.view.View;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.ConfirmDialog;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.xml.model.VehicleGroup;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

//选择从车系下载时的对话框点击事件
class DownloadDialogClickListener implements View.OnClickListener {
	private final int childPosition;
	private final Map stateMap2;
	final OnlineLoadItemClickListener parentListener;
	private final DownLoadMessage message;
	private final int groupPosition;
	
	DownloadDialogClickListener(final OnlineLoadItemClickListener parentListener, final Map stateMap2, 
			final int childPosition, final int groupPosition, final DownLoadMessage downLoadMessage){
		this.parentListener = parentListener;
		this.stateMap2 = stateMap2;
		this.childPosition = childPosition;
		this.groupPosition = groupPosition;
		this.message = downLoadMessage;
	}	
	@Override
	public void onClick(View v) {
		DownloadInfo info;
		switch(v.getId()){
		case R.id.btn_confirm:
			ConfirmDialog.dismissConfirm();
			// The cast unboxes the stored value, so stateMap2 must contain an entry for
			// childPosition or the call throws.
			if((int)this.stateMap2.get(childPosition) == 0){
					// The vehicle table is encoded into parameters and posted with code 2 and the
					// whole child list of the group, the same request the item listener sends on
					// wifi.
					parentListener.adapter.fragment.postWithCallback(parentListener.adapter.fragment.buildParams(
							parentListener.adapter.fragment.encodeVehicleTable(((VehicleGroup) parentListener.adapter.list.get(groupPosition)).getListVehicleInfoTables().get(childPosition)))
							,2,message,null,null,((VehicleGroup) parentListener.adapter.list.get(groupPosition)).getListVehicleInfoTables());
			}else if((int)this.stateMap2.get(childPosition) == 3){
				// The vehicle id is taken from fragment.groupList, while the request branch reads
				// adapter.list, so both lists must index groups the same way.
				String vehicleId = parentListener.adapter.fragment.groupList.get(groupPosition).getListVehicleInfoTables().get(childPosition).getVehicleId();
				info = parentListener.adapter.fragment.downloadManager.findByVehicleNum(vehicleId);
				try {
					if(info != null){
						parentListener.adapter.fragment.downloadManager.resumeDownload(info,null);
						// With a header row, list rows sit one below group indices, so group 0 is
						// reported as row 1.
						if(parentListener.adapter.fragment.headerEnabled){
							parentListener.adapter.fragment.onDownloadStateChanged(info, groupPosition+1, childPosition);
						}else{
							parentListener.adapter.fragment.onDownloadStateChanged(info, groupPosition, childPosition);
						}
					}else{
						parentListener.adapter.fragment.postWithCallback(parentListener.adapter.fragment.buildParams(
								parentListener.adapter.fragment.encodeVehicleTable(((VehicleGroup) parentListener.adapter.list.get(groupPosition)).getListVehicleInfoTables().get(childPosition)))
										,2,message,null,null,((VehicleGroup) parentListener.adapter.list.get(groupPosition)).getListVehicleInfoTables());
					}
				} catch (DbException e) {
					// A database failure while resuming is logged and the dialog stays closed.
					LogUtils.e(e.getMessage(),e);
				}
			}
			break;
		case R.id.btn_cancel:
			ConfirmDialog.dismissConfirm();
			break;
		}
		
		
	}

	
}
