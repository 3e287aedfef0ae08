/*
 * Binds each vehicle data row of the online upgrade list to an item view and shows its download
 * status. For each row it looks up a download record by vehicle id through the activity's download
 * manager. With no record, the status label comes from the integer code stored for that position
 * in mapState. With a record, the download state is turned into a code, written back into
 * mapState, and the row's holder is attached to the download callback. mapState is the same map
 * the activity reads on item clicks, and mapExplain keeps each row's expanded or collapsed
 * description.
 */
package com.fentelor.mds.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.download.DownloadCallback;
import com.fentelor.mds.download.HttpHandler;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示在线升级页面的车型数据列表
 */
public class LoadAdapter extends MBaseAdapter {
	private static final String TAG = "==LoadAdapter";
	/**
	 * Owning activity; supplies the download manager and the resources used for labels and
	 * colours.
	 */
	final OnlineLoadActivity activity;
	/**
	 * Last download state read in getView; one field reused for every row.
	 */
	private HttpHandler.State state;
	/**
	 * List position to status code, shared by reference with the activity. getView reads it for
	 * rows without a download record and overwrites it for rows with one; an Integer must exist
	 * for each such position, since the value is unboxed.
	 */
	Map<Integer, Integer> mapState;
	/**
	 * List position to whether the description is expanded.
	 */
	Map<Integer, Boolean> mapExplain;

	/**
	 * The list and mapState are kept by reference, so the activity's later changes to them are
	 * seen on the next bind.
	 */
	public LoadAdapter(OnlineLoadActivity activity, Context context, List list, Map mapState) {
		super(context, list);
		this.activity = activity;
		this.mapState = mapState;
		mapExplain = new HashMap();
		setMapExplain(list, false);
	}

	/**
	 * 描述状态变化
	 */
	private void setMapExplain(List list, boolean flag) {
		// Keys are list indexes, so a list of 3 items gets keys 0, 1 and 2, all set to the same
		// flag.
		for (int i = 0; i < list.size(); i++) {
			mapExplain.put(i, flag);
		}
	}

	/**
	 * 获取车型下载状态
	 */
	public Map getChildPositionState() {
		// Returns the shared map itself, so a caller's writes change what getView shows next.
		return mapState;
	}

	/**
	 * 重写getView方法
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Looked up on every bind; null means this vehicle has no download record.
		DownloadInfo info = activity.downloadManager.findByVehicleNum(((VehicleInfoTable) list.get(position))
				.getVehicleId());
		LoadItemHolder holder = null;
		// A fresh view has its child views looked up once and stored in the tag, so a recycled
		// view can reuse them.
		if (view == null) {
			holder = new LoadItemHolder(this, info);
			view = LayoutInflater.from(context).inflate(R.layout.layout_online_load_item, null);
			holder.titleView = (TextView) view.findViewById(R.id.tv_load_title);
			holder.infoView = (TextView) view.findViewById(R.id.tv_load_info);
			holder.statusView = (TextView) view.findViewById(R.id.tv_load_status);
			holder.sizeView = (TextView) view.findViewById(R.id.tv_load_file_size);
			holder.brandImage = (ImageView) view.findViewById(R.id.iv_load_brand_bg);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_load);
			holder.timeView = (TextView) view.findViewById(R.id.tv_download_name);
			holder.explainLayout = (LinearLayout) view.findViewById(R.id.ll_download_explain);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_flag_down_icon);
			view.setTag(holder);
			DiagnosisLogger.logInfo(TAG, "=refresh000000==position==" + position);
            // With a record, the holder gets the position and vehicle number kept in the download
            // record, not the list index.
            if (info != null) {
                holder.updateView(info.getChildPosition(), info.getFileVehicleNum());
            } else {
                holder.updateView(position, null);
            }
        } else {
            DiagnosisLogger.logInfo(TAG, "=refresh1111111==position==" + position);
			// A recycled view keeps its holder, which is re-bound to this row's record, or to null
			// when there is none.
			holder = (LoadItemHolder) view.getTag();
            if (info != null) {
                holder.bind(info, info.getChildPosition(), info.getFileVehicleNum());
			} else {
                holder.bind(info, position, null);
			}
		}
		/**
         * 显示车型数据列表
		 */
		if (((VehicleInfoTable) list.get(position)).getVehicleBrandName() != null
				&& !"".equals(((VehicleInfoTable) list.get(position)).getVehicleBrandName())) {
			holder.titleView.setText(((VehicleInfoTable) list.get(position)).getVehicleBrandName());
		} else {
			holder.titleView.setText("");
		}
		// An item that is not released gets the update_version_outwork text appended and grey
		// text.
		if (((VehicleInfoTable) list.get(position)).isRelease()) {
			holder.infoView.setText(((VehicleInfoTable) list.get(position)).getBrandVersion());
			holder.infoView.setTextColor(activity.getResources().getColor(R.color.texttitle_black));
		} else {
			holder.infoView.setText(((VehicleInfoTable) list.get(position)).getBrandVersion()
					+ activity.getResources().getString(R.string.update_version_outwork));
			holder.infoView.setTextColor(activity.getResources().getColor(R.color.grey_black));
		}
		// Size is shown only when the record has a nonzero length; otherwise it is cleared so
		// recycled views don't show a stale size.
		if (info != null) {
			if (info.getFileLength() != 0) {
				holder.sizeView.setText(NetworkUtils.formatFileSize(info.getFileLength())
						+ activity.getResources().getString(R.string.unit_m));
			} else {
				holder.sizeView.setText("");
			}
		} else {
			holder.sizeView.setText("");
		}
		/**
         * 显示车型下载状态
		 */
		if (info == null) {
			if ((Integer) mapState.get(position) == 0) {
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_orange_bg );
				holder.statusView.setTextColor(context.getResources().getColor(R.color.text_white));
				if (((VehicleInfoTable) list.get(position)).isNewOrUpdate()) {
					holder.statusView.setText(context.getResources().getString(R.string.update_download_x));
				} else {
					holder.statusView.setText(context.getResources().getString(R.string.update_download_x_upgrade));
				}
			} else if ((Integer) mapState.get(position) == 1) {
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_grey_bg);
				holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_dark_grey));
				mapState.put(position, 1);
				holder.statusView.setText(activity.getString(R.string.update_download_suspend));
			} else if ((Integer) mapState.get(position) == 4) {
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_blue_bg);
				holder.statusView.setTextColor(context.getResources().getColor(R.color.text_dark_blue));
				holder.statusView.setText(context.getResources().getString(R.string.update_download));
			} else if ((Integer) mapState.get(position) == 3
					|| (Integer) mapState.get(position) == 6) {
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_orange_bg );
				holder.statusView.setTextColor(context.getResources().getColor(R.color.text_white));
				holder.statusView.setText(context.getResources().getString(R.string.update_download_continue));
			} else if ((Integer) mapState.get(position) == 2) {
				holder.statusView.setTextColor(context.getResources().getColor(R.color.texttitle_black));
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_black_bg);
				holder.statusView.setText(context.getResources().getString(R.string.update_download_have));
				holder.progressBar.setProgress(100);
			} else if ((Integer) mapState.get(position) == 7) {
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_grey_bg);
				holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_dark_grey));
				mapState.put(position, 7);
				holder.progressBar.setProgress(100);
				holder.statusView.setText(activity.getString(R.string.update_download_wait));
			}
		} else {
			// The callback is retargeted at this holder before the state is read, so later
			// progress updates reach the view now on screen.
			setCallBack(info, holder, info.getChildPosition());
			try {
				// The download state is turned into a code and stored: WAITING gives 4, FAILURE
				// and CANCELLED give 3, SUCCESS gives 2. STARTED and LOADING give 1, or 7 when
				// progress equals a nonzero length, e.g. 500 of 500.
				state = info.getState();
				switch (state) {
					case WAITING:
						mapState.put(position, 4);
						holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_blue_bg);
						holder.statusView.setTextColor(context.getResources().getColor(R.color.text_dark_blue));
						holder.statusView.setText(context.getResources().getString(R.string.update_download));
						break;
					case STARTED:
					case LOADING:
						// Checked first because with progress 0 and length 0 the equality test
						// below would pick 7.
						if (info.getProgress() == 0 && info.getFileLength() == 0) {
							mapState.put(position, 1);
							holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_grey_bg);
							holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_dark_grey));
							holder.statusView.setText(activity.getString(R.string.update_download_suspend));
						} else {
							if (info.getProgress() != info.getFileLength()) {
								mapState.put(position, 1);
								holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_grey_bg);
								holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_dark_grey));
								holder.statusView.setText(activity.getString(R.string.update_download_suspend));
							} else {
								holder.statusView
										.setBackgroundResource(R.drawable.shape_rectangle_corner_grey_bg);
								holder.statusView.setTextColor(activity.getResources().getColor(R.color.text_dark_grey));
								mapState.put(position, 7);
								holder.statusView.setText(activity.getString(R.string.update_download_wait));
							}
						}
						break;
					case FAILURE:
						mapState.put(position, 3);
						holder.statusView.setTextColor(context.getResources().getColor(R.color.text_white));
						holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_orange_bg);
						holder.statusView.setText(context.getResources().getString(R.string.update_download_continue));
						break;
					case CANCELLED:
						mapState.put(position, 3);
						holder.statusView.setTextColor(context.getResources().getColor(R.color.text_white));
						holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_orange_bg);
						holder.statusView.setText(context.getResources().getString(R.string.update_download_continue));
						break;
					case SUCCESS:
						mapState.put(position, 2);
						holder.statusView.setTextColor(context.getResources().getColor(R.color.texttitle_black));
						holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_black_bg);
						holder.statusView.setText(context.getResources().getString(R.string.update_download_have));
						break;
					default:
						break;
				}
			} catch (Exception e) {
			}
		}
		/**
         * 根据车型的图标，显示车型数据列表的小图标
		 */
		String brandPath = AppConfig.userName + ((VehicleInfoTable) list.get(position)).getBrandPath().replace("\\", "/");
		if (brandPath != null) {
			// When no image file is found, the default ic_load icon is shown.
			String path = NetworkUtils.findImagePath(false, brandPath, null);
			if (path != null) {
				holder.brandImage.setImageBitmap(BitmapFactory.decodeFile(path));
			} else {
				holder.brandImage.setImageResource(R.drawable.ic_load);
			}
		} else {
			holder.brandImage.setImageResource(R.drawable.ic_load);
		}
		/**
		 * 点击描述时显示描述，默认隐藏
		 */
		holder.explainLayout.setTag(position);
		holder.explainLayout.setOnClickListener(new ExplainClickListener(this));
		// Applied on every bind so a recycled view shows this row's expanded or collapsed state,
		// not the previous row's.
		if ((Boolean) mapExplain.get(position)) {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.iconView.setImageResource(R.drawable.ic_shousuo);
			holder.timeView.setText(((VehicleInfoTable) list.get(position)).getVehicleExplainContent());
		} else {
			holder.timeView.setVisibility(View.GONE);
			holder.iconView.setImageResource(R.drawable.ic_zhankai);
		}
		return view;
	}

	/**
	 * 为RequestCallBack设置弱引用
	 */
	public void setCallBack(DownloadInfo info, LoadItemHolder holder, int position) {
		if (info != null) {
			HttpHandler handler = info.getHandler();
			if (handler != null) {
				RequestCallBack callback = handler.getRequestCallBack();
				if (callback instanceof DownloadCallback) {
					DownloadCallback downloadcallback = (DownloadCallback) callback;
					if (downloadcallback.getDelegate() == null) {
						downloadcallback.setDelegate(new DownloadCallBack(activity, info.getChildPosition(), info
								.getFileVehicleNum()));
					}
				}
				callback.setUserTag(new WeakReference<LoadItemHolder>(holder));
			}
		}
	}

	/**
	 * 更新车型的下载状态
	 */
	public Map upDateChildPositionState(int childPosition, int updataChildPositionState) {
		// Overwrites one code and returns the shared map, which the next getView reads.
		mapState.put(childPosition, updataChildPositionState);
		return mapState;
	}

	/**
	 * 显示描述
	 */
	public void updateExplainView(ListView list, int position, boolean isExplain) {
		// Recorded first so the state survives even if the row is off screen. The child index is
		// relative to the first visible row: position 10 with first visible 7 gives child 3, and
		// an off-screen row gives null and is skipped.
		mapExplain.put(position, isExplain);
		View view = list.getChildAt(position - list.getFirstVisiblePosition());
		if (view != null) {
			LoadItemHolder holder = (LoadItemHolder) view.getTag();
			if (isExplain) {
				holder.timeView.setVisibility(View.VISIBLE);
				holder.iconView.setImageResource(R.drawable.ic_shousuo);
				holder.timeView.setText(((VehicleInfoTable) this.list.get(position)).getVehicleExplainContent());
			} else {
				holder.timeView.setVisibility(View.GONE);
				holder.iconView.setImageResource(R.drawable.ic_zhankai);
			}
		}
	}

	public void updateFileSize(ListView listView, int position, int state1, int state2) {
		// The row must be visible: for an off-screen position getChildAt returns null.
		LoadItemHolder holder = (LoadItemHolder) listView.getChildAt(position - listView.getFirstVisiblePosition())
				.getTag();
	}

	/**
	 * 更新子节点状态显示
	 */
	public void updateView(ListView listView, int position, String childPositionState, int updateState) {
		// Restyles a visible row in place without touching mapState. Codes 0 and 1 are orange with
		// white text, 2 is black, and any other code is orange. The text is whatever the caller
		// passes.
		View view = listView.getChildAt(position - listView.getFirstVisiblePosition());
		if (view != null) {
			LoadItemHolder holder = (LoadItemHolder) view.getTag();
			if (updateState == 1 | updateState == 0) {
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_orange_bg );
				holder.statusView.setTextColor(context.getResources().getColor(R.color.text_white));
			} else if (updateState == 2) {
				holder.statusView.setTextColor(context.getResources().getColor(R.color.texttitle_black));
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_black_bg);
			} else {
				holder.statusView.setBackgroundResource(R.drawable.shape_rectangle_corner_orange_bg);
				holder.statusView.setTextColor(context.getResources().getColor(R.color.text_white));
			}
			holder.statusView.setText(childPositionState);
		}
	}
}
