package com.fentelor.mds.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.download.HttpHandler$State;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Binds one group's vehicles in the horizontal list. Besides drawing, it writes the state code it
 * derives back into the parent's state map, so the group button and the click handlers read the
 * same value.
 */
public class OnlineUpdateFragment$OnlineLoadAdapter$ViewHorAdapter extends MBaseAdapter {
	final OnlineUpdateFragment$OnlineLoadAdapter onlineLoadAdapter;
	/**
	 * Index into the parent's listState, without the header offset.
	 */
	private int groupPosition;
	public OnlineUpdateFragment$OnlineLoadAdapter$ViewHorAdapter(OnlineUpdateFragment$OnlineLoadAdapter onlineLoadAdapter,
			List list, Context context,int groupPosition) {
		super(context, list);
		this.onlineLoadAdapter = onlineLoadAdapter;
		this.groupPosition = groupPosition;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineUpdateFragment fragment = onlineLoadAdapter.fragment;
		DownloadInfo downloadInfo = fragment.downloadManager.findByVehicleNum(((VehicleInfoTable)list.get(position)).getVehicleId());
		GroupViewHolder holder = null;
		if (convertView == null) {
			holder = new GroupViewHolder(onlineLoadAdapter);
			convertView = LayoutInflater.from(context).inflate(R.layout.online_horizontal_item, null, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.online_Horizontal_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.online_Horizontal_picture);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// A download record wins over the stored state. CANCELLED or FAILURE shows reinstall (3),
		// WAITING shows continue (4), and LOADING or STARTED shows pause (1). SUCCESS shows
		// installed (2), or offers the download again (0) when versions differ.
		if (downloadInfo != null) {
			HttpHandler$State state = downloadInfo.getState();
			switch (state) {
			case CANCELLED:
			case FAILURE:
				((Map) onlineLoadAdapter.listState.get(groupPosition)).put(position, 3);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_0));
				holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
				holder.titleView.setText(context.getResources()
						.getString(R.string.newInstall));
				break;
			case LOADING:
			case STARTED:
					// The length check keeps an unknown length of 0 with progress 0 from reading
					// as complete. Example: 500 of 500 shows installing, while 0 of 0 shows pause.
					if (downloadInfo.getFileLength() != 0
							&& downloadInfo.getProgress() == downloadInfo
									.getFileLength()) {
						// The installing case leaves the stored code as it was.
						holder.titleView.setBackgroundResource(R.drawable.success_btn);
						holder.titleView.setTextColor(context.getResources().getColor(
								R.color.download_state_1));
						holder.titleView.setText(context.getResources().getString(
								R.string.installing));
						
					} else {
						((Map) onlineLoadAdapter.listState.get(groupPosition)).put(position, 1);
						holder.titleView.setTextColor(context.getResources().getColor(
								R.color.download_state_1));
						holder.titleView.setBackgroundResource(R.drawable.success_btn);
						holder.titleView.setText(context.getResources().getString(
								R.string.pause));
					}
				break;
			case SUCCESS:
				try {
					String tem = fragment.dbHelper.getBrandVersion("vehicle_info_table", "vehicleId"
							, downloadInfo.getFileVehicleNum());
					// Installed only when the downloaded version, the database version and this
					// vehicle's listed version all match.
					if (downloadInfo.getFileVersion().equals(tem)) {
						if (((VehicleInfoTable )list.get(position)).getBrandVersion().equals(
								tem)) {
							((Map) onlineLoadAdapter.listState.get(groupPosition)).put(position, 2);
							holder.titleView.setTextColor(context.getResources().getColor(
									R.color.download_state_2));
							holder.titleView
									.setBackgroundResource(R.drawable.installede_btn);
							holder.titleView.setText(context.getResources().getString(
									R.string.restore));
						} else {
							try {
								((Map) onlineLoadAdapter.listState.get(groupPosition)).put(position, 0);
								holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
								holder.titleView.setTextColor(context.getResources().getColor(
										R.color.download_state_0));
								if (((VehicleInfoTable )list.get(position)).isNewOrUpdate()) {
									holder.titleView.setText(context.getResources().getString(
											R.string.loadUpdate));
								} else {
									holder.titleView.setText(context.getResources().getString(
											R.string.update));
								}
								 
								
								// Removing the file and the record makes later binds take the
								// no-record branch, with the 0 just stored.
								File file = new File(downloadInfo.getFileSavePath());
								if (file.exists()) {
									file.delete();
								}
								fragment.downloadManager.removeDownload(downloadInfo);
							} catch (Exception e) {

							}
						}
					} else {
							try {
								((Map) onlineLoadAdapter.listState.get(groupPosition)).put(position, 0);
								holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
								holder.titleView.setTextColor(context.getResources().getColor(
										R.color.download_state_0));
								if (((VehicleInfoTable )list.get(position)).isNewOrUpdate()) {
									holder.titleView.setText(context.getResources().getString(
											R.string.loadUpdate));
								} else {
									holder.titleView.setText(context.getResources().getString(
											R.string.update));	
								}
								
								 File file = new File(downloadInfo.getFileSavePath());
								if (file.exists()) {
									file.delete();
								}
								fragment.downloadManager.removeDownload(downloadInfo);
							} catch (Exception e) {

							}
					}
				} catch (Exception e) {
					// On failure the record is only marked CANCELLED in memory, and the vehicle is
					// offered for download again.
					DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==异常5555555=============="+downloadInfo);
					
					((Map) onlineLoadAdapter.listState.get(groupPosition)).put(position, 0);
					holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
					holder.titleView.setTextColor(context.getResources().getColor(
							R.color.download_state_0));
					if (downloadInfo != null) {
						downloadInfo.setState(HttpHandler$State.CANCELLED);
					}
					if (((VehicleInfoTable )list.get(position)).isNewOrUpdate()) {
						holder.titleView.setText(context.getResources().getString(
								R.string.loadUpdate));
					} else {
						holder.titleView.setText(context.getResources().getString(
								R.string.update));	
					}
				}
				break;
			case WAITING:
				
				((Map) onlineLoadAdapter.listState.get(groupPosition)).put(position, 4);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_4));
				holder.titleView.setBackgroundResource(R.drawable.failure_btn);
				holder.titleView.setText(context.getResources().getString(
						R.string.continu));
				break;
			default:
				break;
			}
		} else {
			// Without a record, the stored code decides. The map must hold an entry for every
			// position, since a missing one fails on intValue. Code 5 and unknown codes leave the
			// recycled view's text in place.
			if (((Integer)((Map) onlineLoadAdapter.listState.get(groupPosition)).get(Integer.valueOf(position))).intValue() == 0) {
				
				holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_0));
				if (((VehicleInfoTable )list.get(position)).isNewOrUpdate()) {
					holder.titleView.setText(context.getResources().getString(
							R.string.loadUpdate));
				} else {
					holder.titleView.setText(context.getResources().getString(
							R.string.update));	
				}
				
			} else if (((Integer)((Map) onlineLoadAdapter.listState.get(groupPosition)).get(Integer.valueOf(position))).intValue() == 1) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.download_state_1));
				holder.titleView.setBackgroundResource(R.drawable.success_btn);
				holder.titleView.setText(context.getResources().getString(R.string.pause));
			} else if (((Integer)((Map) onlineLoadAdapter.listState.get(groupPosition)).get(Integer.valueOf(position))).intValue() == 4) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.download_state_4));
				holder.titleView.setBackgroundResource(R.drawable.failure_btn);
				holder.titleView.setText(context.getResources().getString(R.string.continu));
			} else if (((Integer)((Map) onlineLoadAdapter.listState.get(groupPosition)).get(Integer.valueOf(position))).intValue() == 3) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.download_state_0));
				holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
				holder.titleView.setText(context.getResources().getString(R.string.newInstall));

			} else if (((Integer)((Map) onlineLoadAdapter.listState.get(groupPosition)).get(Integer.valueOf(position))).intValue() == 6) {
				
				holder.titleView.setTextColor(context.getResources().getColor(R.color.download_state_0));
				holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
				holder.titleView.setText(context.getResources().getString(R.string.newInstall));
				
			} else if (((Integer)((Map) onlineLoadAdapter.listState.get(groupPosition)).get(Integer.valueOf(position))).intValue() == 2) {
				holder.titleView.setTextColor(context.getResources().getColor(R.color.download_state_2));
				holder.titleView.setBackgroundResource(R.drawable.installede_btn);
				holder.titleView.setText(context.getResources().getString(R.string.restore));
			} else if (((Integer)((Map) onlineLoadAdapter.listState.get(groupPosition)).get(Integer.valueOf(position))).intValue() == 7) {
				
				holder.titleView.setBackgroundResource(R.drawable.success_btn);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_1));
				holder.titleView.setText(context.getResources().getString(
						R.string.installing));
			}
		}
		// The brand image is decoded from disk on every bind.
		String brandImagePath = NetworkUtils.findImagePath(false, AppConfig.userName
				+ ((VehicleInfoTable )list.get(position)).getBrandPath().replace("\\", "/"), null);
		if (brandImagePath != null) {
			holder.iconView.setImageBitmap(BitmapFactory.decodeFile(brandImagePath));
		} else {
			holder.iconView.setImageResource(R.drawable.default_icon);
		}
		return convertView;
	}
}
