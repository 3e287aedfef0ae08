/*
 * Shows the vehicle data packages of one group and starts, resumes or cancels their downloads.
 * initData reads the vehicle list and the state map from the intent and hands both, by reference,
 * to a LoadAdapter. A list item click reads that row's code from the shared map and acts on it.
 * Code 0 posts the vehicle as JSON to the server; 3, 5 or 6 resumes an existing download or posts
 * again; 1 or 4 cancels and stores 3; 2 and 7 are ignored. Actions run only for network type 1:
 * type 0 shows a toast and any other type asks for a retry.
 */
package com.fentelor.mds.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.download.DownloadManager;
import com.fentelor.mds.download.DownloadService;
import com.fentelor.mds.download.HttpHandler;
import com.fentelor.mds.model.DownLoadData;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.LoadIntentInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.JsonUtils;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

/**
 * 车型数据下载页面
 */
public class OnlineLoadActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	LoadAdapter adapter;
	@ViewInject(R.id.load_list)
	ListView listView;
	List vehicleList;
	int groupPosition;
	/**
	 * Start value of the retry code passed to LoadResponseHandler with each post.
	 */
	int pendingState = 1;
	int retryState = 2;
	DownloadManager downloadManager = null;
	private Map mapState;
	/**
	 * Time of the last accepted item click, used to ignore clicks less than 1000 ms apart.
	 */
	private long lastClickTime = 0;
	/**
	 * Receives message 0 when the top button is pressed on network type 1.
	 */
	Handler handler = new OnlineLoadHandler(this);
	ConfirmDialog dialog = null;

	/**
	 * Form fields for a post: service and customer codes from AppConfig as strings, the stored
	 * guid and the JSON payload under data.
	 */
	RequestParams buildRequestParams(String data) {
		RequestParams params = new RequestParams();
		params.put("serviceno", new StringBuilder(String.valueOf(AppConfig.msgCode14)).toString());
		params.put("customerno", new StringBuilder(String.valueOf(AppConfig.postalCode)).toString());
		params.put("guid", prefs.getGuid());
		params.put("data", data);
		return params;
	}

	/**
	 * 转换请求为Json
	 * @param vehicleInfoTable 车辆型号
	 */
	String serializeVehicle(VehicleInfoTable vehicleInfoTable) {
		return JsonUtils.vehicleToJson(vehicleInfoTable);
	}

	/**
	 * 转换请求为Json
	 * @param vehicleList 车辆型号集合
	 */
	String serializeVehicles(List vehicleList) {
		return JsonUtils.vehicleListToJson(vehicleList);
	}

	/**
	 * 刷新listView中单个item状态
	 */
	final void onDownloadStateChanged(DownloadInfo info, int groupPosition, int childPosition) {
		// WAITING stores code 4 and broadcasts the state with the group and child positions so
		// other screens can update; a failed broadcast is only logged. LOADING stores code 1, and
		// other states leave the map unchanged.
		HttpHandler.State state = info.getState();
		switch (state) {
			case WAITING:
				try {
					mapState.put(childPosition, 4);
					Intent intent = new Intent();
					intent.setAction("com.fentelor.mds.downloadbrocast");
					Bundle bundle = new Bundle();
					DownLoadData downLoadData = new DownLoadData();
					downLoadData.setState(info.getState());
					downLoadData.setGroupPosition(groupPosition);
					downLoadData.setChildPosition(childPosition);
					bundle.putSerializable("downLoadData", downLoadData);
					intent.putExtras(bundle);
					sendBroadcast(intent);
				} catch (Exception e) {
					DiagnosisLogger.logInfo("==OnlineLoadActivity", "=发送广播失败==");
				}
				break;
			case LOADING:
				mapState.put(childPosition, 1);
				break;
			default:
				break;
		}
	}

	/**
	 * 确认对话框
	 */
	void showConfirmDialog(String text, boolean use) {
		// The dialog can't be cancelled, so it closes only through its single button, whose
		// listener gets the use flag.
		ConfirmDialogBuilder titleBuilder = new ConfirmDialogBuilder(this);
		titleBuilder.setTitle(this.getResources().getString(R.string.dialog_title));
		titleBuilder.setMessage(text);
		titleBuilder.setButton(this.getResources().getString(R.string.sure), new ReloadClickListener(this, use));
		dialog = titleBuilder.create();
		dialog.setOwnerActivity(this);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 返回登录页
	 */
	final void onError() {
		// Closes every activity through the application, then opens the login screen in a new
		// task.
		C90Application.getInstance().finishAll();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		this.finish();
	}

	public LoadItemHolder getViewHolder(ListView listView, int position) {
		LoadItemHolder holder = null;
		try {
			// Returns null when the row is off screen or its tag is not a LoadItemHolder, because
			// the exception is caught.
			holder = (LoadItemHolder) listView.getChildAt(position - listView.getFirstVisiblePosition()).getTag();
		} catch (Exception e) {
		}
		return holder;
	}

	@Override
	public void initView() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_onlineload);
		// Fills the annotated listView, which stays null until this runs, so the adapter is set
		// after it.
		ViewUtils.inject(this);
		showLeftImage();
		setLeftImage(R.drawable.title_btn_back_selector);
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
		this.showButton();
		this.setButtonText(this.getString(R.string.title_online_update_btn));
		setClickListeners();
		Bundle bundle = this.getIntent().getExtras();
		// The extras must contain loadinfo; a missing groupPosition reads as 0.
		LoadIntentInfo loadinfo = (LoadIntentInfo) bundle.getSerializable("loadinfo");
		groupPosition = bundle.getInt("groupPosition");
		this.setTitleText(bundle.getString("functionName"));
		vehicleList = loadinfo.getList();
		// The same map object goes to the adapter, so both see each other's status writes.
		mapState = loadinfo.getMapState();
		adapter = new LoadAdapter(this, context, vehicleList, mapState);
		listView.setAdapter(adapter);
	}

	/**
	 * 提交车型数据请求
	 */
	public void postLoad(RequestParams params, int retryState, DownLoadMessage downLoadMessage, Map mapState,
			List vehicleList, LoadItemHolder holder) {
		// A new client per request; the result is handled by LoadResponseHandler with the given
		// state, list, message and holder.
		AsyncHttpClient async = new AsyncHttpClient();
		async.post(AppConfig.servletUrl, params, new LoadResponseHandler(this, retryState, mapState, vehicleList,
				downLoadMessage, holder));
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_back:
				this.finish();
				break;

			case R.id.tv_load:
				// Network type 0 shows a toast, type 1 starts the update and any other type shows
				// a retry dialog.
				if (NetworkUtils.getNetworkType(context) == 0) {
					Toast.makeText(context, this.getString(R.string.network_type_null), Toast.LENGTH_SHORT).show();
				} else if (NetworkUtils.getNetworkType(context) == 1) {
					handler.sendEmptyMessage(0);
				} else {
					com.fentelor.mds.dialog2.ConfirmDialog.showConfirm(
							this,
							this.getResources().getString(R.string.update_title),
							this.getResources().getString(R.string.network_error), this.getResources().getString(
									R.string.retry), new OnlineLoadClickListener(this));
				}
				break;
			default:
				break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
		// Clicks at 5000 ms and then 5600 ms: the second is ignored; one at 6100 ms is accepted.
		// Only accepted clicks reset the time.
		if (System.currentTimeMillis() - lastClickTime > 1000) {
			lastClickTime = System.currentTimeMillis();
			try {
				// Codes 2 and 7 do nothing. Codes 1 and 4 go to the cancel branch; every other
				// code needs a network check.
				if (view.getTag() instanceof LoadItemHolder
						&& (Integer) adapter.getChildPositionState().get(childPosition) != 2
						&& (Integer) adapter.getChildPositionState().get(childPosition) != 7) {
					if ((Integer) adapter.getChildPositionState().get(childPosition) != 1
							&& (Integer) adapter.getChildPositionState().get(childPosition) != 4) {
						LoadItemHolder holder = (LoadItemHolder) view.getTag();
						DownLoadMessage downLoadMessage = new DownLoadMessage();
						downLoadMessage.setGroupPosition(groupPosition);
						downLoadMessage.setChildPosition(childPosition);
						if (NetworkUtils.getNetworkType(this) == 0) {
							Toast.makeText(this, this.getResources().getString(R.string.network_type_null), Toast.LENGTH_SHORT)
									.show();
						} else if (NetworkUtils.getNetworkType(this) == 1) {
							// Code 0 posts a fresh request for this vehicle, passing no state map.
							if ((Integer) adapter.getChildPositionState().get(childPosition) == 0) {
								RequestParams params = buildRequestParams(serializeVehicle((VehicleInfoTable) vehicleList
										.get(childPosition)));
								postLoad(params, retryState, downLoadMessage, null, vehicleList, holder);
							} else if ((Integer) adapter.getChildPositionState().get(childPosition) == 3
									|| (Integer) adapter.getChildPositionState().get(childPosition) == 5
									|| (Integer) adapter.getChildPositionState().get(childPosition) == 6) {
								// For codes 3, 5 and 6, an existing record is resumed and its
								// callback and holder are rebound to this view. Without a record
								// the vehicle is requested again.
								String vehicleNum = ((VehicleInfoTable) vehicleList.get(childPosition)).getVehicleId();
								DownloadInfo info = downloadManager.findByVehicleNum(vehicleNum);
								try {
									if (info != null) {
										downloadManager.resumeDownload(info, new DownloadCallBack(this, childPosition, vehicleNum));
										adapter.setCallBack(info, holder, childPosition);
										holder.bind(info, info.getChildPosition(), info.getFileVehicleNum());
										onDownloadStateChanged(info, groupPosition, childPosition);
									} else {
										RequestParams params = buildRequestParams(serializeVehicle((VehicleInfoTable) vehicleList
												.get(childPosition)));
										postLoad(params, retryState, downLoadMessage, null, vehicleList, holder);
									}
								} catch (DbException e) {
									LogUtils.e(e.getMessage(), e);
								}
							}
						} else {
							com.fentelor.mds.dialog2.ConfirmDialog.showConfirm(
									this,
									this.getResources().getString(R.string.update_title),
									this.getResources().getString(R.string.network_error), this.getResources().getString(
											R.string.retry), new OnlineLoadDownloadClickListener(this, childPosition, downLoadMessage,
											holder));
						}
					} else {
						String vehicleNum = ((VehicleInfoTable) vehicleList.get(childPosition)).getVehicleId();
						DownloadInfo info = downloadManager.findByVehicleNum(vehicleNum);
						try {
							// Code 3 is stored before cancelling, so the row shows continue on its
							// next bind even when no record exists.
							adapter.mapState.put(childPosition, 3);
							if (info != null) {
								downloadManager.cancelDownload(info);
							}
						} catch (DbException e) {
							LogUtils.e(e.getMessage(), e);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
