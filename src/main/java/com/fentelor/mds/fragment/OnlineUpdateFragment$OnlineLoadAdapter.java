package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.download.HttpHandler$State;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.listview.HorizontalListView;
import com.fentelor.mds.xml.model.VehicleGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row per VehicleGroup. listState holds one map per group, in list order, from child index to
 * a state code: 0 not downloaded, 1 downloading, 2 installed and current, 3 failed or cancelled
 * with the same version, 4 waiting, 7 fully downloaded and installing. Codes 5 and 6 are treated
 * like 3.
 */
public class OnlineUpdateFragment$OnlineLoadAdapter extends MBaseAdapter {
	
	final OnlineUpdateFragment fragment;
	
	@SuppressLint("UseSparseArrays")
	public OnlineUpdateFragment$OnlineLoadAdapter(
			OnlineUpdateFragment fragment, Context context, List list) {
		super(context, list);
		this.fragment = fragment;
		// Must run after fragment is set, since isCheckMap reads its download manager and database
		// helper.
		isCheckMap(list);
	}

	private String mainPathString = "", paString = "";

	
	List listState = new ArrayList();
	
	/**
	 * Builds the starting state for every child. It tells the manager each kept download's group
	 * and child index, without the header offset. Downloads whose version no longer matches have
	 * their file deleted and their record removed.
	 */
	@SuppressLint("UseSparseArrays")
	private void isCheckMap(List list) {
		DownloadInfo downloadInfo;
		for (int i = 0; i < list.size(); i++) {
			Map map = null;
			map = new HashMap();
			for (int j = 0; j < ((VehicleGroup) list.get(i)).getListVehicleInfoTables()
					.size(); j++) {
				
				downloadInfo = fragment.downloadManager.findByVehicleNum(((VehicleInfoTable) (((VehicleGroup) list.get(i)).getListVehicleInfoTables().get(j))).getVehicleId());
				int status = 0;
				if (downloadInfo == null) {
					map.put(Integer.valueOf(j), status);
				} else {
					// Anything thrown in this try, outside the SUCCESS case's own handler, leaves
					// child j with no entry in the map.
					try {
						HttpHandler$State state = downloadInfo.getState();
						switch (state) {
						case WAITING:
							map.put(Integer.valueOf(j), 4);
							fragment.downloadManager.updatePosition(i, j,downloadInfo);
							break;
						case CANCELLED:
						case FAILURE:
							// A failed or cancelled download of the same version is kept so it can
							// resume; one for another version is discarded.
							if (((VehicleInfoTable) ((VehicleGroup) list
									.get(i)).getListVehicleInfoTables().get(
									j)).getBrandVersion().equals(downloadInfo.getFileVersion())) {
								map.put(Integer.valueOf(j), 3);
								fragment.downloadManager.updatePosition(i, j, downloadInfo);
							} else {
								map.put(Integer.valueOf(j), 0);
								File file = new File(downloadInfo.getFileSavePath());
								if (file.exists()) {
									file.delete();
								}
								fragment.downloadManager.removeDownload(downloadInfo);
							}
							break;
						case STARTED:
							map.put(Integer.valueOf(j), 1);
							fragment.downloadManager.updatePosition(i, j, downloadInfo);
							// a started download is then handled like a loading one
						case LOADING:
							// Here a nonzero progress guards against an unknown length, so 800 of
							// 800 gives 7 and 0 of 0 gives 1.
							if (downloadInfo.getProgress() != 0
									&& downloadInfo.getProgress() == downloadInfo
											.getFileLength()) {
								map.put(Integer.valueOf(j), 7);
							} else {
								map.put(Integer.valueOf(j), 1);
							}
							
							fragment.downloadManager.updatePosition(i, j, downloadInfo);
							break;
						case SUCCESS:
							try {
								String tem = fragment.dbHelper.getBrandVersion("vehicle_info_table", "vehicleId"
										, downloadInfo.getFileVehicleNum());
								// Installed (2) only when the downloaded version, the database
								// version and the listed version all match.
								if ((downloadInfo.getFileVersion())
										.equals(tem)) {
									if (((VehicleInfoTable) ((VehicleGroup) list
											.get(i)).getListVehicleInfoTables()
											.get(j)).getBrandVersion()
											.equals(tem)) {
										map.put(Integer.valueOf(j), 2);
										fragment.downloadManager.updatePosition(i, j, downloadInfo);
									} else {
										try {
	
											map.put(Integer.valueOf(j), 0);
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
	
										map.put(Integer.valueOf(j), 0);
										File file = new File(downloadInfo.getFileSavePath());
										if (file.exists()) {
											file.delete();
										}
										fragment.downloadManager.removeDownload(downloadInfo);
									} catch (Exception e) {
	
									}
								}
							} catch (Exception e) {
								// On failure the child falls back to 0, and the record is only
								// marked CANCELLED in memory.
								DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==异常444444=============="+downloadInfo);
								map.put(Integer.valueOf(j), 0);
								if (downloadInfo != null) {
									downloadInfo.setState(HttpHandler$State.CANCELLED);
								}
								fragment.downloadManager.updatePosition(i, j, downloadInfo);
								
							}
							break;
						default:
							break;
						}
					} catch (Exception e) {

					}
				}
			}
			this.listState.add(map);
			
		}
	}
	
	/**
	 * Summarizes a group. It returns 1 if any child is downloading or installing (1 or 7).
	 * Otherwise it returns 2 if every child is 2, 4 if every child is 2 or 4 with at least one 4,
	 * and 0 in all other cases. The early returns can only fire on the last entry, since each
	 * counter is at most the index. Keys must run from 0 to size minus 1. Example: {2,2,2} gives
	 * 2, {2,4,2} gives 4, {4,0} gives 0 and {0,2,1} gives 1. An empty map gives 0, and positon is
	 * not used.
	 */
	public int getGroupState(Map map, int positon){
		int result = 0;
		
		int otherChange = 0;
		int wait = 0;
		int success = 0;
		for (int i = 0; i < map.size(); i++) {
			// Checked first, so an active child decides the group wherever it sits.
			if ((Integer)map.get(i) == 1 || (Integer)map.get(i) == 7) {
				result = 1;
				break;
			}
			if ((Integer)map.get(i) == 2) {
				if (success == (map.size() - 1)) {
					return 2;
				}
				if (wait == (map.size() - 1)) {
					return 4;
				}
				if (otherChange == (map.size() - 1)) {
					return result;
				}
				success++;
				wait++;
				otherChange++;
			} else if ((Integer)map.get(i) == 4) {
				if (wait == (map.size() - 1)) {
					return 4;
				}
				if (success == (map.size() - 1)) {
					return 2;
				}
				if (otherChange == (map.size() - 1) && otherChange == (map.size() - 1)) {
					return result;
				}
				wait++;
				otherChange++;
			} else if (((Integer)map.get(i) == 5) || ((Integer)map.get(i) == 6) || ((Integer)map.get(i) == 3)
					|| ((Integer)map.get(i) == 0)) {
				if (otherChange == (map.size() - 1)) {
					if (otherChange == (map.size() - 1)) {
						return result;
					}
				} else {
					if (success == (map.size() - 1)) {
						return 2;
					}
					if (wait == (map.size() - 1)) {
						return 4;
					}
				}
				otherChange++;
			}
		}
		return result;
	}
	
	/**
	 * Returns the stored map itself, so a caller's changes alter the adapter's state.
	 */
	public Map getPositionState(int position) {
		return  (Map)listState.get(position); 
	}

	/**
	 * Builds the group row. The child adapter is recreated on every bind and given this row's
	 * position as its state index. The child list and the state button both carry that position as
	 * their tag for the listeners.
	 */
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		ChildViewHolder holder = null;
		if (null == arg1) {
			holder = new ChildViewHolder(fragment);
			arg1 = LayoutInflater.from(context).inflate(
					R.layout.online_item_layout, null);
			holder.nameView = (TextView) arg1
					.findViewById(R.id.itemTitle);
			holder.priceView = (TextView) arg1
					.findViewById(R.id.downloadPriceText);
			holder.countView = (TextView) arg1
					.findViewById(R.id.downloadCountText);
			holder.dateView = (TextView) arg1
					.findViewById(R.id.downloadDateText);
			holder.sizeView = (TextView) arg1
					.findViewById(R.id.downloadSizeText);
			holder.statusView = (TextView) arg1
					.findViewById(R.id.downloadStatusText);
			holder.iconView = (ImageView) arg1
					.findViewById(R.id.itemPicture);
			holder.bottomLayout = (LinearLayout) arg1
					.findViewById(R.id.bottom_LL);
			holder.childContainer = (ViewGroup) arg1
					.findViewById(R.id.languageContainer);
			holder.childList = (HorizontalListView) arg1
					.findViewById(R.id.allListScrollView);
			arg1.setTag(holder);
		} else {
			holder = (ChildViewHolder) arg1.getTag();
		}
		// Only the first row shows the bottom layout; the else branch resets recycled views.
		if (position == 0) {
			holder.bottomLayout.setVisibility(View.VISIBLE);
		} else {
			holder.bottomLayout.setVisibility(View.GONE);
		}
		holder.nameView.setText(((VehicleGroup)list.get(position)).getCaption());
		 try {
				
				 String sb = ((VehicleGroup)list.get(position)).getPath();
				 String iconName = ((VehicleGroup)list.get(position)).getIcon();
				 // A missing icon name throws here and falls back to the default icon; backslashes
				 // in the icon name become "/".
				 String mString = AppConfig.userName+sb+"/"+iconName.replace("\\", "/");
				 File brandPicFile = new File(mString);
				 if (brandPicFile.exists()) {
					 
						holder.iconView.setImageBitmap(BitmapFactory.decodeFile(mString));
				 } else {
					 holder.iconView.setImageResource(R.drawable.default_icon);
				 }
				 
				
		 } catch (Exception e) {
			 holder.iconView.setImageResource(R.drawable.default_icon);
		 }
		
		paString = "";
		
		
		
		// The count shows only updates, only new entries, or both; zero in both also uses the
		// combined text.
		if (((VehicleGroup)list.get(position)).getCountNewLoad() == 0&& ((VehicleGroup)list.get(position)).getCountUpLoad() != 0) {
			holder.countView.setText(context.getResources().getString(
					R.string.haveUpdate)
					+ ((VehicleGroup)list.get(position)).getCountUpLoad()
					+ context.getResources().getString(R.string.number));
		} else if (((VehicleGroup)list.get(position)).getCountNewLoad() != 0&& ((VehicleGroup)list.get(position)).getCountUpLoad() == 0) {
			holder.countView.setText(context.getResources().getString(
					R.string.haveNewLoad)
					+ ((VehicleGroup)list.get(position)).getCountNewLoad()
					+ context.getResources().getString(R.string.number));
		} else {
			holder.countView.setText(context.getResources().getString(
					R.string.haveUpdate)
					+ ((VehicleGroup)list.get(position)).getCountUpLoad()
					+ context.getResources().getString(R.string.number)
					+ ","
					+ context.getResources().getString(R.string.haveNewLoad)
					+ ((VehicleGroup)list.get(position)).getCountNewLoad()
					+ context.getResources().getString(R.string.number));
		}
		List imageList = ((VehicleGroup)list.get(position)).getListVehicleInfoTables();
		Map map = (Map)listState.get(position);
		OnlineUpdateFragment$OnlineLoadAdapter$ViewHorAdapter adapter = new OnlineUpdateFragment$OnlineLoadAdapter$ViewHorAdapter(
				this, imageList, context, position);
		holder.childList.setAdapter(adapter);
		holder.childList.setTag(Integer.valueOf(position));
		holder.childList.setOnItemClickListener(new OnlineLoadItemClickListener(this, holder, map));
		// getGroupState is recomputed for each comparison, but gives the same result each time.
		if (getGroupState((Map)listState.get(position), position) == 0) {
			holder.sizeView.setText(fragment.getResources().getString(R.string.start));
			holder.sizeView.setBackgroundResource(R.drawable.waiting_btn);
			holder.sizeView.setTextColor(context.getResources().getColor(R.color.download_state_0));
		} else if (getGroupState((Map)listState.get(position), position) == 1) {
			holder.sizeView.setText(fragment.getResources().getString(
					R.string.pause));
			holder.sizeView.setBackgroundResource(R.drawable.success_btn);
			holder.sizeView.setTextColor(context.getResources().getColor(
					R.color.download_state_1));
		} else if (getGroupState((Map)listState.get(position), position) == 2) {
			holder.sizeView.setText(fragment.getResources().getString(
					R.string.restore));
			holder.sizeView.setBackgroundResource(R.drawable.installede_btn);
			holder.sizeView.setTextColor(context.getResources().getColor(
					R.color.download_state_2));
		} else if (getGroupState((Map)listState.get(position), position) == 4) {
			holder.sizeView.setText(fragment.getResources().getString(
					R.string.continu));
			holder.sizeView.setBackgroundResource(R.drawable.failure_btn);
			holder.sizeView.setTextColor(context.getResources().getColor(
					R.color.download_state_4));
		}
		holder.sizeView.setTag(Integer.valueOf(position));
		holder.sizeView.setOnClickListener(new GroupClickListener(this));
		return arg1;
	}

	/**
	 * groupPosition is the ListView row, header included. Rows above or below the visible range
	 * are skipped; getChildAt returns null past the last visible child.
	 */
	public void updateGroupContent(ListView mlistView, Map map, int groupPosition) {
		int theFirstPosition = groupPosition - mlistView.getFirstVisiblePosition();
		
	       if (theFirstPosition >= 0) {
	                View theChildView = mlistView.getChildAt(theFirstPosition);

	                if (theChildView != null) {
	                        ChildViewHolder holder = (ChildViewHolder) theChildView.getTag();

	                        if (holder != null) {
	                        	if (getGroupState(map, groupPosition) == 0) {
	            					holder.sizeView.setText(fragment.getResources().getString(R.string.start));
	            					holder.sizeView.setBackgroundResource(R.drawable.waiting_btn);
	            					holder.sizeView.setTextColor(context.getResources().getColor(R.color.download_state_0));
	            				} else if (getGroupState(map, groupPosition) == 1) {
	            					holder.sizeView.setText(fragment.getResources().getString(
	            							R.string.pause));
	            					holder.sizeView.setBackgroundResource(R.drawable.success_btn);
	            					holder.sizeView.setTextColor(context.getResources().getColor(
	            							R.color.download_state_1));
	            				} else if (getGroupState(map, groupPosition) == 2) {
	            					holder.sizeView.setText(fragment.getResources().getString(
	            							R.string.restore));
	            					holder.sizeView.setBackgroundResource(R.drawable.installede_btn);
	            					holder.sizeView.setTextColor(context.getResources().getColor(
	            							R.color.download_state_2));
	            				} else if (getGroupState(map, groupPosition) == 4) {
	            					holder.sizeView.setText(fragment.getResources().getString(R.string.continu));
	            					holder.sizeView.setBackgroundResource(R.drawable.failure_btn);
	            					holder.sizeView.setTextColor(context.getResources().getColor(
	            							R.color.download_state_4));
	            				}
	                        }
	                }
	        }
		
	}
	
	/**
	 * groupPosition here is the listState index, without the header offset.
	 */
	public void updateState(int groupPosition, int position, int state){
		((Map)listState.get(groupPosition)).put(position, state);
	}
	
	/**
	 * position is the child index in the horizontal list. For an off-screen child, getChildAt
	 * returns null and the exception is swallowed. Code 4 here uses the waiting colours.
	 */
	public void updateView(HorizontalListView allListScrollView, int position, int state) {
		try {
			GroupViewHolder holder = (GroupViewHolder) allListScrollView
					.getChildAt(position - allListScrollView.getFirstVisiblePosition())
					.getTag();
			if (state == 0) {
				holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_0));
			} else if (state == 1) {
				holder.titleView.setBackgroundResource(R.drawable.success_btn);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_1));
			} else if (state == 2) {
				holder.titleView.setBackgroundResource(R.drawable.installede_btn);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_2));
			} else if (state == 4) {
				holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_0));
			} else {
				holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
				holder.titleView.setTextColor(context.getResources().getColor(
						R.color.download_state_0));
			}

		} catch (Exception e) {

		}
	}
	
	/**
	 * Updates one visible child of a visible group row and does nothing otherwise; all exceptions
	 * are swallowed. State 0 picks its text from the vehicle's new-or-update flag, and state 2
	 * also reloads the brand icon.
	 */
	public void updateChildView(ListView mlistView, int groupPosition, int childPosition, int state) {
		try {
			int theFirstPosition = groupPosition - mlistView.getFirstVisiblePosition();
		                View theChildView = mlistView.getChildAt(theFirstPosition);

		                if (theChildView != null) {
		                        ChildViewHolder holder = (ChildViewHolder) theChildView.getTag();
	
		                        if (holder != null) {
		                            	
		                            	HorizontalListView allList = holder.childList;
		                            	if (allList != null) {
		                            		DiagnosisLogger.logInfo("==OnlineUpdateFragment", "" + childPosition);
		                            		View childItem = allList
		                            					.getChildAt(childPosition - allList.getFirstVisiblePosition());
		                            		if (childItem != null) {
		                            			GroupViewHolder holder2 = (GroupViewHolder) childItem.getTag();
		                            			
		                            			if (holder2 != null) {
		                            				if (state == 0) {
		                                            	if (((VehicleInfoTable) ((VehicleGroup) fragment.groupList.get(groupPosition)).getListVehicleInfoTables().get(childPosition))
	    											.isNewOrUpdate()) {
	                                                    holder2.titleView.setText(fragment.getString(R.string.loadUpdate));
	                                            } else {
	                                                    holder2.titleView.setText(fragment.getString(R.string.update));       
	                                            }

		                                                    holder2.titleView
		                                                                    .setBackgroundResource(R.drawable.waiting_btn);
		                                                    holder2.titleView.setTextColor(context.getResources().getColor(
		                                                                    R.color.download_state_0));
		                                            } else if (state == 1) {
		                                                    holder2.titleView.setText(fragment.getString(R.string.pause));
		                                                    holder2.titleView.setBackgroundResource(R.drawable.success_btn);
		                                                    holder2.titleView	.setTextColor(context.getResources().getColor(
		                                                                    R.color.download_state_1));
		                                            } else if (state == 3 || state == 6 || state == 5) {
		                                                    holder2.titleView.setText(fragment.getString(R.string.newInstall));
		                                                    holder2.titleView.setBackgroundResource(R.drawable.waiting_btn);
		                                                    holder2.titleView.setTextColor(context.getResources().getColor(
		                                    								R.color.download_state_0));
		                                            } else if (state == 2) {
		                                                    holder2.titleView.setText(fragment.getString(R.string.restore));
		                                                    holder2.titleView.setBackgroundResource(R.drawable.installede_btn);
		                                                    holder2.titleView
		                                                                    .setTextColor(context.getResources().getColor(
		                                                                    R.color.download_state_2));
		                                                    String brandImagePath = NetworkUtils
		                                                                    .findImagePath(
		                                                                                    false,
		                                                                                    fragment.headerEnabled ? AppConfig.userName + ((VehicleInfoTable) ((VehicleGroup) fragment.groupList.get(groupPosition-1))
		                                                                                                                    .getListVehicleInfoTables()
		                                                                                                                    .get(childPosition))
		                                                                                                                    .getBrandPath()
		                                                                                                                    .replace("\\", "/")
		                                                                                                                    : AppConfig.userName + ((VehicleInfoTable) ((VehicleGroup) fragment.groupList
		                                                                                                                                    .get(groupPosition))
		                                                                                                                                    .getListVehicleInfoTables()
		                                                                                                                                    .get(childPosition)).getBrandPath()
		                                                                                                                                    .replace("\\", "/"),
		                                                                                    null);
		                                                    if (brandImagePath != null) {
		                                                            holder2.iconView.setImageBitmap(BitmapFactory
		                                                                            .decodeFile(brandImagePath));
		                                                    } else {
		                                                            holder2.iconView.setImageResource(R.drawable.default_icon);
		                                                    }
		                                            } else if (state == 4) {
		                                                    holder2.titleView.setText(fragment.getString(R.string.continu));
		                                                    holder2.titleView
		                                                                    .setBackgroundResource(R.drawable.failure_btn);
		                                                    holder2.titleView.setTextColor(context.getResources().getColor(
		                                                                    R.color.download_state_4));
		                                            }else if (state == 7) {
		                                            	holder2.titleView.setTextColor(context.getResources().getColor(R.color.download_state_1));
		                        						holder2.titleView.setText(fragment.getString(R.string.installing));
		                        						holder2.titleView.setBackgroundResource(R.drawable.success_btn);
		                        					}
		                            			}
		                            		}
		                            	}
		                        }
		                }
		} catch (Exception e) {
			
		}
	}

	
	/**
	 * Updates a visible group's state button; codes other than 0, 1, 2 and 4 change nothing.
	 * Exceptions are swallowed, including one from a row with no holder tag.
	 */
	public void updateViewGroup(ListView mlistView, int position, int state) {
		try {
			int theFirstPosition = position - mlistView.getFirstVisiblePosition();
		                View theChildView = mlistView.getChildAt(theFirstPosition);
		                if (theChildView != null) {		                
		                	ChildViewHolder holder = (ChildViewHolder) theChildView.getTag();
		                	if (state == 0) {
								holder.sizeView.setText(fragment.getString(R.string.start));
								holder.sizeView.setBackgroundResource(R.drawable.waiting_btn);
								holder.sizeView.setTextColor(context.getResources().getColor(R.color.download_state_0));
							} else if (state == 2) {
								
								holder.sizeView.setText(fragment.getString(R.string.restore));
								holder.sizeView.setBackgroundResource(R.drawable.installede_btn);
								holder.sizeView.setTextColor(context.getResources().getColor(R.color.download_state_2));
							} else if (state == 1) {
								holder.sizeView.setText(fragment.getString(R.string.pause));
								holder.sizeView.setBackgroundResource(R.drawable.success_btn);
								holder.sizeView.setTextColor(context.getResources().getColor(R.color.download_state_1));
							} else if (state == 4) {
								holder.sizeView.setText(fragment.getString(R.string.continu));
								holder.sizeView.setBackgroundResource(R.drawable.failure_btn);
								holder.sizeView.setTextColor(context.getResources().getColor(R.color.download_state_4));
							}
		                	
		                }
		} catch (Exception e) {

		}
	}
	
}
