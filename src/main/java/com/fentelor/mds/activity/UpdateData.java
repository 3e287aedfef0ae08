/*
 * Activity that, on entry, decides from the launch extra "inwhat" and a saved "user,flag" state
 * whether to download vehicle data or go straight to a scan of local data. Background threads
 * report back through the shared handler, and dialogs offer retry or abort on failure. scanData
 * walks three levels of Menu.xml files (group, vehicle, menu) and records every relative path with
 * its caption id. It also collects vehicle number and version pairs into a JSON array. finishScan
 * then saves one vehicle row per entry of AppConfig2.rawVehicleEntries, using those path rows to
 * resolve captions, and always ends by sending UPDATE_FINISH. AppConfig.busy and the prefs flags
 * tie the passes together.
 */
package com.fentelor.mds.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.UpdateCheckRunnable;
import com.fentelor.mds.core.VehicleListUpdateThread;
import com.fentelor.mds.core.VersionCheckThread;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.model.PathInfoTable;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.sort.CharacterParser;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.DbQueries;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.view.CustomProgressBar;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.model.Menu;
import com.fentelor.mds.xml.model.Vehicle;
import com.fentelor.mds.xml.model.VehicleGroup;
import com.fentelor.mds.xml.parser.MenuParser;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.fentelor.mds.xml.parser.VehicleGroupParser;
import com.fentelor.mds.xml.parser.VehicleParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

//检测更新的页面
public class UpdateData extends BaseActivity {
	static final String LOG_TAG = "==" + UpdateData.class.getName();
	@ViewInject(R.id.imageBtn_retry)
	private ImageView imageView;
	@ViewInject(R.id.ll_click_retry)
	private LinearLayout clickLayout;
	/**
	 * Shared by showChoiceDialog, showRetryDialog and showPromptDialog; each call replaces the
	 * reference, so only the latest two-button dialog is held here.
	 */
	private TwoButtonDialog confirmDialog;// 选择重试或取消对话框
	/**
	 * Read by readIntentState from the "inwhat" extra, defaulting to 2; checkUpdate acts only on
	 * values 2 to 5, and any other value starts nothing.
	 */
	private int inWhat = 0; // 界面使用方式
	/**
	 * Both come from prefs in readIntentState and are passed to startDownload as its second and
	 * fourth arguments.
	 */
	String vciNum, guid;// VCI设备
	/**
	 * Reused by showConfirmDialog, showMessageDialog and showErrorDialog; each call overwrites it.
	 */
	ConfirmDialog alertDialog = null; // 确认对话框
	/**
	 * Kept as a field so the inner catch in scanData can mark the row of the menu that failed; if
	 * a failure comes before it is set for the current menu, it still holds the previous menu's
	 * path.
	 */
	private String brandPath = ""; // 品牌目录
	private Dialog dialog = null;
	private DatabaseOperator dbManager; // 数据管理
	private String pendingData = "";
	private boolean ready = false;
	private boolean paused = false;
	private boolean finished = false;
	/**
	 * Set to true by the failure paths of scanData and finishScan; nothing in this class sets it
	 * back to false.
	 */
	boolean hasError = false;// 是否发生错误
	private String errorMessage = null;
	private String pendingName = "";
	private final String noBluetoothMsg = "NoBluetooth";
	private long count = 0;
	private TwoButtonDialog tempDialog = null;// 选择对话框

	final void startTask(Context context, String carStoreMd5, String pdfMd5,
						 String vehicleMd5) {
		// The handler is passed in so the runnable can post its result back to this activity.
		UpdateCheckRunnable run = new UpdateCheckRunnable(context, carStoreMd5, pdfMd5, vehicleMd5, this.handler);
		new Thread(run).start();
	}

	/**
	 * 更新任务
	 */
	final void startDownload(Context context, String carStoreMd5,
							 String pdfMd5, String vehicleMd5, boolean bool) {
		// The loading dialog opened here is closed by startScan or showChoiceDialog, both of which
		// call LoadingDialog.dismissDialog.
		LoadingDialog.showDialog(context, getString(R.string.data_loading), false, false, null);
		// Every caller in this class passes false for bool.
		VehicleListUpdateThread run = new VehicleListUpdateThread(context, carStoreMd5, pdfMd5, vehicleMd5, handler, bool);
		new Thread(run).start();
	}

	/**
	 * 保存路径信息
	 */
	private void savePathInfo(String path, String title) {
		// Each row maps a relative path such as "G/V/" to a caption id; finishScan reads these
		// back by path prefix to resolve function, country and vehicle name.
		PathInfoTable info = new PathInfoTable();
		info.setMpath(path);
		info.setMtoid(title);
		dbManager.save(info);
	}

	void showConfirmDialog(String vehicleName, String brandPath,
								   final String path) {
		// The brandPath parameter shadows the field of the same name, so the listener gets the
		// caller's value.
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(UpdateData.this);
		builder.setTitle(getString(R.string.common_dialog_title));
		builder.setMessage(getString(R.string.add_vehicle_ask));
		builder.setButton(this.getResources().getString(R.string.ok),
				new UpdateDownloadListener(this, vehicleName, brandPath, path));
		alertDialog = builder.create();
		alertDialog.setOwnerActivity(UpdateData.this);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * 保存车系信息
	 */
	private void saveVehicleInfo(String brand, String function, String country,
								 String vehicleName, String path, String isIntelligent,
								 String buyStatus) {
		VehicleInfoTable info = new VehicleInfoTable();
		info.setVehicleId(brand);
		info.setFunction(function);
		info.setCountry(country);
		info.setBrand(vehicleName);
		info.setBManualOrIntelligent(isIntelligent);
		info.setShowOrHide(true);
		info.setBuyStatus(buyStatus);
		info.setBrandPath(path);
		// An answer of "0" or "" marks a first download with version "0", while any other stored
		// value such as "2.1" is kept with NewDownLoad false; a null answer also falls to the else
		// branch and is stored as is.
		String version = dbManager.getBrandVersion("vehicle_info_table", "vehicleId", brand);

		if ("0".equals(version) || "".equals(version)) {
			info.setBrandVersion("0");
			info.setNewDownLoad(true);
		} else {
			info.setBrandVersion(version);
			info.setNewDownLoad(false);
		}
		dbManager.save((Object) info);
	}

	/**
	 * Same row as saveVehicleInfo, but the version comes from the scanned car type file and
	 * NewDownLoad is always false.
	 */
	private void saveVehicleInfoWithVersion(String brand, String function,
											String country, String vehicleName, String path,
											String isIntelligent, String buyStatus, String version) {
		VehicleInfoTable info = new VehicleInfoTable();
		info.setVehicleId(brand);
		info.setFunction(function);
		info.setCountry(country);
		info.setBrand(vehicleName);
		info.setBManualOrIntelligent(isIntelligent);
		info.setShowOrHide(true);
		info.setNewDownLoad(false);
		info.setBuyStatus(buyStatus);
		info.setBrandVersion(version);
		info.setBrandPath(path);
		dbManager.save((Object) info);
	}

	private void onError() {
		// Called from initData, so the retry image shows the close icon as soon as the page opens.
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(R.drawable.ic_close);
	}

	void sendRequest(Context context, String code, String postalCode) {
		// A TreeMap iterates its keys in sorted order, so the thread sees customerno, data, guid,
		// serviceno in that order.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("serviceno", String.valueOf(AppConfig.msgCode36));
		params.put("customerno", String.valueOf(AppConfig.postalCode));
		params.put("guid", code);
		params.put("data", postalCode);
		VersionCheckThread postThread = new VersionCheckThread(context, params, handler);
		new Thread(postThread).start();
	}

	public void showChoiceDialog(final int i) {
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(context);
		builder.setMessage(getString(R.string.load_failed))
				.setSecondButton(getString(R.string.retry), new UpdateNetworkRetryListener(this, i))
				.setFirstButton(getString(R.string.abort), new UpdateProgressCancelListener(this));

		// The loading dialog is closed first so the failure prompt is not left behind it.
		LoadingDialog.dismissDialog();
		//实例化
		confirmDialog = builder.create();
		confirmDialog.setOwnerActivity(this);
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		//显示弹出框
		confirmDialog.show();
	}

	/**
	 * clickLayout is filled only by ViewUtils.inject in initData, so this needs initData to have
	 * run first or the listener call meets null.
	 */
	@Override
	public void initView() {
		//单击重试链接
		clickLayout.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update);

		// Injection must follow setContentView, since the annotated views are looked up in that
		// layout.
		ViewUtils.inject(this);

		onError();
	}

	public void showMessageDialog(String message) {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setMessage(message);
		builder.setButton(this.getResources().getString(R.string.ok),
				new AlertDialogDismissListener(this));
		//实例化
		alertDialog = builder.create();
		alertDialog.setOwnerActivity(this);
		alertDialog.setCancelable(false);
		//显示弹出框
		alertDialog.show();
	}

	@Override
	public void initEvent() {
		// dbManager must exist before checkUpdate, because the download and scan paths save
		// through it.
		dbManager = DatabaseOperator.getInstance(context);

		//检查更新
		checkUpdate();
	}

	public void showRetryDialog(String message) {
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(context);
		builder.setTitle(getResources().getString(R.string.common_dialog_title));
		builder.setMessage(message)
				.setSecondButton(getString(R.string.retry), new UpdateRetryListener(this))
				.setFirstButton(getString(R.string.abort), new UpdateDismissListener(this));
		//实例化
		confirmDialog = builder.create();
		confirmDialog.setOwnerActivity(this);
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		//显示弹出框
		confirmDialog.show();
	}

	public void showPromptDialog(String message) {
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(context);
		builder.setTitle(getResources().getString(R.string.common_dialog_title));
		builder.setMessage(message)
				.setSecondButton(getString(R.string.retry), new UpdateLogoutListener(this))
				.setFirstButton(getString(R.string.abort), new UpdateCancelListener(this));
		confirmDialog = builder.create();
		confirmDialog.setOwnerActivity(this);
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DiagnosisLogger.logInfo(LOG_TAG, "==requestCode==" + requestCode);
		// Result 1 writes status and statusCode into the Config file under the menu and vehicle
		// md5 keys. A failed write is only printed and the flow carries on. updateRequired is
		// cleared only when no pass is busy. The user state is then saved in the same "user,flag"
		// form that checkUpdate splits, and a scan starts. Result 2 clears the rescan flag and
		// offers retry or abort.
		if (requestCode == 200) {
			switch (resultCode) {
				case 1:
					Toast.makeText(context, this.getString(R.string.queue_up_success), Toast.LENGTH_SHORT).show();
					try {
						FileUtils2.writeStringToFile(AppConfig.status, AppConfig2.menuMd5Key,
								AppConfig.rootPath + "Config");
						FileUtils2.writeStringToFile(AppConfig.statusCode, AppConfig2.vehicleMd5Key,
								AppConfig.rootPath + "Config");

					} catch (Exception e) {
						e.printStackTrace();
					}
					if (!AppConfig.busy) {
						prefs.setUpdateRequired(false);
					}

					prefs.saveUserState(AppConfig.currentUser.getUserName() + "," + "true");
					startScan();
					break;
				case 2:
					prefs.setRescanNeeded(false);
					showChoiceDialog(1);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// The retry link opens the same choice dialog used after a failed load, with 1 as the
			// retry code.
			case R.id.ll_click_retry:
				showChoiceDialog(1);
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Created during construction, so it already exists when initEvent starts the first thread.
	 */
	Handler handler = new UpdateDataHandler(this);
	private JSONArray dataArray;

	private void clearConfig(String user) {
		// The map is emptied and the Config directory under rootPath deleted, so the next download
		// pass begins without the stored md5 values; the user argument is not read.
		AppConfig2.rawVehicleEntries.clear();
		prefs.setUpdateRequired(false);
		prefs.setScanPending(false);
		prefs.setRescanNeeded(false);
		File fil = new File(AppConfig.rootPath + "Config");
		if (fil.exists()) {
			FileUtil.deleteRecursively(fil);
		}
	}

	private void checkUpdate() {
		try {
			readIntentState();
			String userState = prefs.getConfigState();
			// split[0] is a user name or the literal "null" and split[1] is "true" or "false"; a
			// state without a comma makes split[1] throw, which the outer catch only prints, so
			// nothing starts.
			String[] split = userState.split(",");
			DiagnosisLogger.logInfo(LOG_TAG, "==FirstF="+userState);
			DiagnosisLogger.logInfo(LOG_TAG, "==config.user="+AppConfig.currentUser.getUserName());
			switch (inWhat) {
				// Resets when no user is stored ("null,false") or another user holds "true". For
				// example, state "alice,true" with current user "bob" resets and downloads with
				// "0". State "bob,true" with user bob downloads with the stored vehicle md5 (or
				// "0") when not busy, and scans directly when busy.
				case 2:
					if ((split[0].equals("null") && split[1].equals("false")) || (!split[0].equals(AppConfig.currentUser
							.getUserName()) && split[1].equals("true"))) {
						clearConfig(split[0]);
						startDownload(context, guid, "0", vciNum, false);
						// Setting busy makes later passes skip the reset branch's download and go
						// to the md5 download or straight to a scan.
						AppConfig.busy = true;
					} else {
						if (!AppConfig.busy) {
							String vehicleMd5 = FileUtils2.readFileGbk(AppConfig.rootPath + "Config", AppConfig2.vehicleMd5Key);
							// vehicle_md5
							String mVehicleMd5 = "0";
							if (vehicleMd5 != null && !"".equals(vehicleMd5)) {
								mVehicleMd5 = vehicleMd5;
							}
							prefs.setRescanNeeded(false);
							startDownload(context, guid, mVehicleMd5, vciNum, false);
						} else {
							startScan();
						}
					}
					break;
				case 3:
					if ((split[0].equals("null") && split[1].equals("false")) || (!split[0].equals(AppConfig.currentUser
							.getUserName()) && split[1].equals("true"))) {
						clearConfig(split[0]);
						startDownload(context, guid, " 0", vciNum, false);
						AppConfig.busy = true;
					} else {
						if (!AppConfig.busy) {
							String vehicleMd5 = FileUtils2.readFileGbk(AppConfig.rootPath + "Config", AppConfig2.vehicleMd5Key);
							// vehicle_md5
							String mVehicleMd5 = "0";
							if (vehicleMd5 != null && !"".equals(vehicleMd5)) {
								mVehicleMd5 = vehicleMd5;
							}
							prefs.setRescanNeeded(false);
							DiagnosisLogger.logInfo(LOG_TAG, "==VehiCleMd5="+mVehicleMd5);
							startDownload(context, guid, mVehicleMd5, vciNum, false);
						} else {
							startScan();
						}
					}
					break;
				// This mode never downloads: it shows the error dialog on the reset condition, or
				// when both entry lists are empty, and otherwise scans.
				case 4:
					if ((split[0].equals("null") && split[1].equals("false")) || (!split[0].equals(AppConfig.currentUser
							.getUserName()) && split[1].equals("true"))) {
						showErrorDialog();
					} else {
						if (AppConfig2.enabledEntries.size() == 0
								&& AppConfig2.disabledEntries.size() == 0) {
							showErrorDialog();
						} else {
							startScan();
						}
					}
					break;
				case 5:
					// The reset test differs from modes 2 and 3: it fires only when the stored
					// user is the current one with flag "false", e.g. "bob,false" for user bob.
					if (split[0].equals(AppConfig.currentUser.getUserName()) && split[1].equals("false")) {
						clearConfig(split[0]);
						startDownload(context, guid, "0", vciNum, false);
						AppConfig.busy = true;
					} else {
						if (!AppConfig.busy) {
							String vehicleMd5 = FileUtils2.readFileGbk(AppConfig.rootPath + "Config", AppConfig2.vehicleMd5Key);
							// vehicle_md5
							String mVehicleMd5 = "0";
							if (vehicleMd5 != null && !"".equals(vehicleMd5)) {
								mVehicleMd5 = vehicleMd5;
							}
							prefs.setRescanNeeded(false);
							startDownload(context, guid, mVehicleMd5, vciNum, false);
						} else {
							startScan();
						}
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readIntentState() {
		Intent inIntent = getIntent();
		// A missing extra gives mode 2.
		inWhat = inIntent.getIntExtra("inwhat", 2);
		guid = prefs.getGuid();
		vciNum = prefs.getVciNum();
		DiagnosisLogger.logInfo(LOG_TAG, "==mguid="+guid+"==mvcinum="+vciNum+"==inwhat="+inWhat);
	}

	/**
	 * Sets busy before starting the thread, so a later checkUpdate in modes 2, 3 and 5 skips the
	 * md5 download, and onActivityResult stops clearing updateRequired.
	 */
	final void startScan() {
		LoadingDialog.dismissDialog();
		AppConfig.busy = true;
		new UpdateCheckThread(this).start();
	}

	private void showErrorDialog() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setMessage(getString(R.string.w_message14));
		builder.setButton(this.getResources().getString(R.string.ok),
				new UpdateDialogDismissListener(this));
		alertDialog = builder.create();
		alertDialog.setOwnerActivity(this);
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * Walks root, then each group folder, then each vehicle folder, loading that level's
	 * StrTable.txt for its parser. With folders G, V and M, it saves the relative paths "G/",
	 * "G/V/" and "G/V/M/". Only leaf menus with a path are read for the car type file, whose first
	 * line is split on commas into brand (field 1) and version (field 2). A line with fewer than
	 * three fields throws into the inner catch.
	 */
	final void scanData() {
		String brandCaption = "";
		try {
			CharacterParser.init();
			// 将json外层对象构建实例
			dataArray = new JSONArray();

			// 扫描
			long count = 0;
			AppConfig.offlineMode = false;
			String rootPath = AppConfig.userName;//得到内存中的车系菜单xml路劲
			// 获取字典
			Map<String, String> dicts = StrTableLoader.loadStrTable(rootPath
					+ "StrTable.txt");

			VehicleGroupParser groupParser = new VehicleGroupParser(dicts);
			List<VehicleGroup> vehicleGroups = new ArrayList<VehicleGroup>();
			vehicleGroups = groupParser
					.parseGroups(rootPath + "Menu.xml");
			// Returning here still runs finishScan through the finally block.
			if (vehicleGroups == null)
				return;

			for (int i = 0; i < vehicleGroups.size(); i++) {
				dicts = new HashMap<String, String>();
				ArrayList<VehicleGroup> groups = new ArrayList<VehicleGroup>();

				String carCaptionId = vehicleGroups.get(i).getCaption_id();
				// path is absolute for reading files, while clientPath stays relative because that
				// is what the path table stores.
				final String path = rootPath + vehicleGroups.get(i).getPath() + "/";
				final Map<String, String> dicts2 = StrTableLoader.loadStrTable(path
						+ "StrTable.txt");
				String clientPath = vehicleGroups.get(i).getPath() + "/";
				String carCaption = vehicleGroups.get(i).getCaption();
				savePathInfo(clientPath, carCaptionId);

				VehicleParser vehicleParser = new VehicleParser(dicts2);
				List<Vehicle> vehicles = vehicleParser.parseVehicles(path
						+ "Menu.xml");
				// 添加车辆子路径
				for (int k = 0; k < vehicles.size(); k++) {
					AppConfig.offlineMode = false;
					dicts = new HashMap<String, String>();
					ArrayList<VehicleGroup> groups2 = new ArrayList<VehicleGroup>();
					String catchVal = vehicles.get(k).getCaption_id();

					final String path2 = path + vehicles.get(k).getPath() + "/";

					// This is a substring test on the whole absolute path, so it matches a vehicle
					// folder named "All" and also any earlier segment ending in "All".
					if (path2.contains("All/")) {
						continue;
					}
					Map<String, String> dicts3 = StrTableLoader.loadStrTable(
							path2 + "StrTable.txt");

					String clientPath2 = clientPath + vehicles.get(k).getPath()
							+ "/";
					savePathInfo(clientPath2, catchVal);

					MenuParser vehicleMenuParser = new MenuParser(dicts3);
					List<Menu> vehicleMenus = vehicleMenuParser.parseMenus(path2
							+ "Menu.xml");

					for (int l = 0; l < vehicleMenus.size(); l++) {
						String[] code = new String[3];
						code[0] = "";
						code[1] = "";
						code[2] = "";
						try {
							Menu vehicleMenu = vehicleMenus.get(l);
							// A menu is skipped when it is null, has a non-empty child list, or
							// has no path; a null or empty child list counts as a leaf.
							if (vehicleMenu != null) {
								if (vehicleMenu.getChilds() != null) {
									if (vehicleMenu.getChilds().size() != 0) {
										continue;
									}
								}
								if (vehicleMenu.getPath() == null) {
									continue;
								}
							} else {
								continue;
							}
							brandPath = path2 + vehicleMenu.getPath() + "/";
							String clientPath3 = clientPath2 + vehicleMenu.getPath() + "/";
							String brandCaptionId = vehicleMenu.getCaption_id();
							savePathInfo(clientPath3, brandCaptionId);
							brandCaption = vehicleMenu.getCaption();
							File vehicle = new File(brandPath
									+ AppConfig2.carTypeFileName);
							if (vehicle.exists()) {
								DiagnosisLogger.logDebug(LOG_TAG, "==mbrandpath="+brandPath);
								List<String> readvehicle = AppConfig2.readTabSeparatedLines(vehicle);
								code = readvehicle.get(0).split(",");
								String brand = code[1];// 车系
								String version = code[2];// 版本

								// Entry fields are split on "&#". Field 1 lands in BuyStatus and
								// field 7 in BManualOrIntelligent, matching finishScan, while the
								// group, vehicle and menu caption ids go to function, country and
								// brand.
								if (!AppConfig2.rawVehicleEntries.isEmpty()) {
									String vehicleString = AppConfig2.rawVehicleEntries
											.get(brand);
									if (vehicleString != null) {
										String[] vehicleArray = vehicleString
												.split("&#");
										String vehicleName = vehicleArray[1];
										saveVehicleInfoWithVersion(brand, carCaptionId,
												catchVal, brandCaptionId, brandPath,
												vehicleArray[7], vehicleName, version);
									}
								}

								// Built by concatenation, e.g.
								// {"vehiclenum":"X","versionnum":"1.0"}; a quote inside brand or
								// version breaks parsing and sends control to the inner catch.
								JSONObject obj = new JSONObject(
										"{\"vehiclenum\":\"" + brand
												+ "\",\"versionnum\":\"" + version
												+ "\"}");
								dataArray.put(obj);
							}
							continue;
						}catch (Exception e) {
							// Message 16 carries the group and menu captions. The row whose
							// BrandPath matches gets version "0.1", and the scan moves on to the
							// next menu rather than stopping; brandCaption, like brandPath, may
							// still hold the previous menu's value.
							DiagnosisLogger.logDebug(LOG_TAG, "==exception1=");

							List<String> list = new ArrayList<String>();
							list.add(carCaption);
							list.add(brandCaption);
							Message message = new Message();
							message.obj = list;
							message.what = 16;
							handler.sendMessage(message);

							ContentValues contentValues = new ContentValues();
							contentValues.put("BrandVersion", "0.1");
							dbManager.update("vehicle_info_table", contentValues,
									"BrandPath=?", new String[] { brandPath });

							hasError = true;
							prefs.setUpdateRequired(false);
							continue;
						}

					}

					// 通知进度条已扫描的车型数
					count = 1L + count;
					Message progressMessage = new Message();
					progressMessage.obj = count;
					CustomProgressBar.instance.progressHandler.sendMessage(progressMessage);

				}

			}
			DiagnosisLogger.logDebug(LOG_TAG, "==n扫描数据库结束="
					+ new Date(System.currentTimeMillis()));
			// Reached only when the walk ends without an outer exception, so a failed scan saves
			// no data.
			prefs.saveScanData(dataArray.toString());
			DiagnosisLogger.logDebug(LOG_TAG, "==length="
					+ dataArray.toString().length() + "===data=="
					+ dataArray.toString());

		} catch (Exception e) {
			DiagnosisLogger.logDebug(LOG_TAG, "==exception2=");

			Message msg = new Message();
			msg.what = 17;
			// The 100 ms delay only affects message 17; finishScan still runs at once from the
			// finally block.
			handler.sendMessageDelayed(msg, 100);

			hasError = true;
			prefs.setUpdateRequired(false);
		}finally {
			// Runs after a normal end, the early return and the outer catch alike.
			finishScan();
		}
	}

	// 处理扫描到的车型列表

	private void finishScan() {
		try {
			handler.sendEmptyMessage(23);
			// Field 2 of each entry is a relative path such as "G/V/M". Its prefixes "G/", "G/V/"
			// and "G/V/M/" are looked up in the path rows saved by the scan, giving function,
			// country and vehicle name. A path with fewer than three segments throws, which ends
			// the loop for every remaining entry.
			if (!AppConfig2.rawVehicleEntries.isEmpty()) {
				int brandCount = 0;
				Iterator iterator = AppConfig2.rawVehicleEntries.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					DiagnosisLogger.logInfo(LOG_TAG, "key: " + key + "  value: " + AppConfig2.rawVehicleEntries.get(key));
					String[] vehicleArray = AppConfig2.rawVehicleEntries.get(key).split("&#");
					String buyStatus = vehicleArray[1];// 购买状态
					String buyStatus1 = vehicleArray[7];// 是否手动
					String brand = vehicleArray[2];// 地址
					String[] str = brand.split("/");
					Map<String, String> map = DbQueries.queryPathToMtoidMap(null,
							dbManager, str[0] + "/");
					String function = map.get("mtoid");

					Map<String, String> map2 = DbQueries.queryPathToMtoidMap(
							null, dbManager, str[0] + "/" + str[1] + "/");
					String country = map2.get("mtoid");

					Map<String, String> map3 = DbQueries.queryPathToMtoidMap(
							null, dbManager, str[0] + "/" + str[1] + "/" + str[2]
									+ "/");
					String vehicleName = map3.get("mtoid");

					String mClientPaht = AppConfig.userName + brand + "/";
					File clientPaht = new File(mClientPaht);
					// A row is saved only when AppConfig.userName plus the path plus "/" exists on
					// disk; brandCount counts those rows for the log.
					if (clientPaht.exists()) {
						brandCount++;
						saveVehicleInfo(key, function, country, vehicleName,
								mClientPaht, buyStatus1, buyStatus);
					} else {
						DiagnosisLogger.logDebug(LOG_TAG, "==mClientPaht=" + mClientPaht);
					}

				}
				DiagnosisLogger.logDebug(LOG_TAG, "==BrandCount="+brandCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasError = true;
			prefs.setUpdateRequired(false);
		} finally {

			// UPDATE_FINISH (6) is sent in every case, after message 23 at the start, so the
			// handler always sees both.
			handler.sendEmptyMessage(UPDATE_FINISH);
		}
	}
	private static final int UPDATE_FINISH = 0x06;

	/**
	 * Parses with empty dictionaries and adds size minus one per group, e.g. groups of 5 and 3
	 * vehicles give 4 + 2 = 6. Unlike scanData, a null group list is not checked and would throw
	 * to the caller.
	 */
	final int countVehicles() {
		int count = 0;
		String rootPath = AppConfig.userName;
		HashMap<String, String> dicts = new HashMap<String, String>();

		VehicleGroupParser vehicleGroupParser = new VehicleGroupParser(dicts);

		List<VehicleGroup> vehicleGroups = new ArrayList<VehicleGroup>();
		vehicleGroups = vehicleGroupParser
				.parseGroups(rootPath + "Menu.xml");

		for (int i = 0; i < vehicleGroups.size(); i++) {
			// 取得车辆列表
			dicts = new HashMap<String, String>();
			List<Vehicle> vehicles = new ArrayList<Vehicle>();
			final String path = rootPath + vehicleGroups.get(i).getPath() + "/";

			VehicleParser vehicleParser = new VehicleParser(dicts);
			vehicles = vehicleParser.parseVehicles(path
					+ "Menu.xml");
			count += vehicles.size() - 1;
		}
		DiagnosisLogger.logDebug(LOG_TAG, "==Count_Scan="+AppConfig.maxRetry+"="+count);
		return count;
	}

}
