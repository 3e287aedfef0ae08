/*
 * Handles clicks on a vehicle item inside a group's horizontal list. The group index comes from
 * the holder's childList tag, and the item state from stateMap by position. States 2 and 7 are
 * ignored. States 1 and 4 remove the queued download and mark the item 3. Other states start or
 * resume a download on wifi, ask for confirmation on other networks, or show a no-network dialog.
 * Any exception is swallowed.
 */
package com.fentelor.mds.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.ConfirmDialog;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.xml.model.VehicleGroup;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

class OnlineLoadItemClickListener implements AdapterView.OnItemClickListener
{
    //子条目点击事件(部分子条目,状态为已下载(state=2)或状态敬请期待(state=7)时不触发点击事件,其他状态触发用户的点击事件)
    private final ChildViewHolder holder;
    /**
     * Maps child position to an Integer state; every lookup below unboxes it, so a missing
     * position throws and is silently caught.
     */
    private final Map stateMap;
    final OnlineUpdateFragment.OnlineLoadAdapter adapter;
    
    OnlineLoadItemClickListener(OnlineUpdateFragment.OnlineLoadAdapter adapter, ChildViewHolder holder, Map stateMap) {
        this.adapter = adapter;
        this.holder = holder;
        this.stateMap = stateMap;
    }
    
    
	@Override
	public void onItemClick(AdapterView parent, View v, int position,
			long id) {
		try {
			// childList's tag must hold the group index as an Integer, set where the holder is
			// bound.
			int groupPosition = (int)this.holder.childList.getTag();
			// Blocked downloads are checked before any state, so nothing changes while downloads
			// are not allowed.
			if(!adapter.fragment.canDownload){
				adapter.fragment.showErrorDialog(
						adapter.fragment.getString(R.string.update_cant_download_text));
			}else if((int)this.stateMap.get(position) == 2 || (int)this.stateMap.get(position) == 7){
				//队列中已经下载完成无需下载,直接return,且不清除队列
			}else if((int)this.stateMap.get(position) == 1 || (int)this.stateMap.get(position) == 4){
				//处于等待状态或则下载暂停状态,将其移除队列
				String vehicleId = adapter.fragment.groupList.get(groupPosition).getListVehicleInfoTables().get(position).getVehicleId();
				DownloadInfo info = adapter.fragment.downloadManager.findByVehicleNum(vehicleId);
				try {
					if(info != null){//将列表中还未下载的条目移除队列
						adapter.fragment.downloadManager.removeDownload(info);
					}
					// The item is set to state 3 even when no DownloadInfo existed. The state is
					// written first, then the child view and the group summary from listState are
					// redrawn.
					adapter.updateState(groupPosition, position,3);
					// With a header row, list row numbers are the group index plus one, so group 0
					// is drawn at row 1.
					if(adapter.fragment.headerEnabled){
						adapter.updateChildView(adapter.fragment.listView,groupPosition+1, position, 3);
						adapter.updateGroupContent(adapter.fragment.listView, (Map) this.adapter.listState.get(groupPosition), groupPosition + 1);
					}else{
						adapter.updateChildView(adapter.fragment.listView,groupPosition, position, 3);
						adapter.updateGroupContent(adapter.fragment.listView, (Map) this.adapter.listState.get(groupPosition), groupPosition);
					}
				} catch (DbException e) {
					LogUtils.e(e.getMessage(),e);
				}
			}else{
				//下载图片和详细信息
				DownLoadMessage message = new DownLoadMessage();
				message.setGroupPosition(groupPosition);
				message.setChildPosition(position);
				// Network type 0 is no connection; the dialog is shown only while the fragment is
				// attached.
				if(NetworkUtils.getNetworkType(adapter.fragment.getActivity()) == 0){
					//手机无网络时,若可见则弹出提示
					if(adapter.fragment.isAdded()){
						adapter.fragment.showCancelDialog();
					}
				}else if(NetworkUtils.getNetworkType(adapter.fragment.getActivity()) == 1){
					//处于wifi网络
					if((int)this.stateMap.get(position) == 0){//处于可下载状态
						//添加下载图片任务到下载队列
						adapter.fragment.postWithCallback(adapter.fragment.buildParams(
								adapter.fragment.encodeVehicleTable(((VehicleGroup) adapter.list.get(groupPosition)).getListVehicleInfoTables().get(position)))
								,2,message,null,null,((VehicleGroup) adapter.list.get(groupPosition)).getListVehicleInfoTables());
					}else if((int)this.stateMap.get(position) == 3 || (int)this.stateMap.get(position) == 6 ||(int)this.stateMap.get(position) == 5 ){
						//处于手动暂停和下载失败
						//将当前子条目添加到下载队列
						String vehicleId = adapter.fragment.groupList.get(groupPosition).getListVehicleInfoTables().get(position).getVehicleId();
						DownloadInfo info = adapter.fragment.downloadManager.findByVehicleNum(vehicleId);
						try {
							// States 3, 5 and 6 resume an existing record and report the change.
							// If no record exists, a new request is posted as for state 0. On wifi
							// any other state does nothing.
							if(info != null){
									adapter.fragment.downloadManager.resumeDownload(info,null);
									if(adapter.fragment.headerEnabled){
										adapter.fragment.onDownloadStateChanged(info, groupPosition+1, position);
									}else{
										adapter.fragment.onDownloadStateChanged(info, groupPosition, position);
									}
							}else{
							      adapter.fragment.postWithCallback(adapter.fragment.buildParams(
							      			adapter.fragment.encodeVehicleTable(((VehicleGroup) adapter.list.get(groupPosition)).getListVehicleInfoTables().get(position)))
								     			,2,message,null,null,((VehicleGroup) adapter.list.get(groupPosition)).getListVehicleInfoTables());
							}
						} catch (DbException e) {
							LogUtils.e(e.getMessage(),e);
						}
					
						
					}
				}else{
					String netDisableMsg = adapter.fragment.getResources().getString(R.string.dialog_content_nonet);
					String back2MainStr = adapter.fragment.getResources().getString(R.string.dialog_btn_back2main);
					String continueStr = adapter.fragment.getResources().getString(R.string.dialog_btn_continue);
					// The confirm dialog gets this listener's state map and positions, so
					// DownloadDialogClickListener can repeat the start or resume.
					ConfirmDialog.showConfirm(adapter.fragment.getActivity(), netDisableMsg, back2MainStr, continueStr,new DownloadDialogClickListener(this, this.stateMap, position, groupPosition, message));
				}
			}	
		}catch(Exception e){
		}
	}	
}
