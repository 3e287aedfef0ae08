/*
 * Drives the online download screen: it builds vehicle function groups from the Menu.xml and
 * StrTable.txt files under AppConfig.userName, lists them through OnlineLoadAdapter, and can add a
 * header row for device bin downloads. Server requests are form posts to AppConfig.servletUrl,
 * built by the build*Params methods and answered by response handler objects that receive this
 * fragment. scanDatabase records menu paths, then importDownloadedFiles turns
 * AppConfig2.rawVehicleEntries into vehicle rows, sets dbScanned and posts message 0. Each group
 * keeps a map from child index to a status code that every view-update method reads and rewrites;
 * codes are named by the string each shows: 0 start, 1 pause, 2 restore, 3/5/6 newInstall, 4
 * continu, 7 installing.
 */
package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.OnlineLoadActivity;
import com.fentelor.mds.activity.OnlineLoadDeviceActivity;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.base.MBaseAdapter;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.download.DownloadManager;
import com.fentelor.mds.download.DownloadService;
import com.fentelor.mds.download.HttpHandler;
import com.fentelor.mds.model.BinInfo;
import com.fentelor.mds.model.DownLoadData;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.LoadIntentInfo;
import com.fentelor.mds.model.PathInfoTable;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.model.ZipInfo;
import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.DbQueries;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.JsonUtils;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.CustomProgressBar;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.view.listview.HorizontalListView;
import com.fentelor.mds.xml.model.Menu;
import com.fentelor.mds.xml.model.Vehicle;
import com.fentelor.mds.xml.model.VehicleGroup;
import com.fentelor.mds.xml.parser.MenuParser;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.fentelor.mds.xml.parser.VehicleGroupParser;
import com.fentelor.mds.xml.parser.VehicleParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper objects are constructed with a reference to this fragment: the message handler, the click
 * listeners, the scan thread and the HTTP response handlers. OnlineLoadAdapter and ViewHorAdapter
 * read downloadManager, dbHelper, groupList and headerEnabled from it directly, so those fields
 * stay package-private. onClick is reached through setOnClickListener(this) in initView.
 */
public class OnlineUpdateFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.onlineLoad_LV)
	ListView listView;
	@ViewInject(R.id.return_LL)
	private LinearLayout backLayout;
	@ViewInject(R.id.selected_ll)
	private LinearLayout downloadLayout;


	/**
	 * Holds the dialog created by showCancelDialog; each call replaces the reference.
	 */
	private TwoButtonDialog updateDialog;
	/**
	 * Exists only after addHeaderView has inflated the header row; updateStatusView writes to it,
	 * so it needs the header to be present.
	 */
	private TextView statusText;

	/**
	 * When true, list position 0 is the header row and group i sits at list position i + 1, so
	 * onItemClick and onDownloadStateChanged subtract one before indexing groups and listState.
	 */
	boolean headerEnabled = false;

	/**
	 * Starts as an empty list in initData; setupAdapter hands whatever it holds to the new
	 * OnlineLoadAdapter, and openGroupActivity and updateChildView index into it by group.
	 */
	List<VehicleGroup> groupList;

	List pendingList;

	DownLoadData downloadData = null;
	
	/**
	 * This class posts these codes to it: 0 when the import ends, 1 for a selection tap on network
	 * type 1, 9 for each vehicle entry that fails to import, and 10 from initData when a VCI is
	 * selected.
	 */
	Handler handler = new UpdateMessageHandler(this);

	ConfirmDialog messageDialog = null;
	
	ConfirmDialog confirmDialog = null;

	TwoButtonDialog errorDialog = null;

	/**
	 * Obtained from DownloadService in createView; it must be set before an OnlineLoadAdapter is
	 * built, because the adapter's constructor looks up every vehicle's download record through
	 * it.
	 */
	DownloadManager downloadManager = null;

	/**
	 * Gates updateNewDownLoadFlag. It is set only in the finally block of importDownloadedFiles,
	 * so it becomes true even when the import throws.
	 */
	private boolean dbScanned = false;

	/**
	 * While false, both the selection button and group taps show the notLogin dialog instead of
	 * proceeding.
	 */
	boolean canDownload = true;

	/**
	 * Read from the Config file under menuMd5Key in initData, with "0" when nothing is stored;
	 * buildMd5Params sends it as the md5 field.
	 */
	String menuMd5;

	/**
	 * Read from the Config file under vehicleMd5Key, with "0" when nothing is stored;
	 * buildOtherMd5Params sends it as the md5 field.
	 */
	String bundleMd5;
	
	/**
	 * Written to the Config file under menuMd5Key when onActivityResult sees request 300 with
	 * result 1.
	 */
	String configFileName;
	
	/**
	 * Registered on context in createView and unregistered in onDestroy; the two must stay paired
	 * on the same context.
	 */
	private DownloadStateReceiver downloadReceiver;
	
	/**
	 * Does nothing unless the fragment is attached to a MainActivity; it first shows the sliding
	 * menu's content and then swaps in the given fragment at the given index.
	 */
	private void showFragment(Fragment fragment, int index) {
		if (getActivity() != null) {
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).getSlidingMenu().showContent();
				((MainActivity) getActivity()).switchContent(fragment, index);
				
			}
		}
	}
	
	int downloadCount;

	int selectedIndex;
	
	List tempList;
	@ViewInject(R.id.emptyImage)
	private ImageView emptyIcon;
	@ViewInject(R.id.empty_button)
	private Button emptyButton;
	/**
	 * The bin list behind the header row: startDownloads adds each entry to the download manager,
	 * and onItemClick hands the list to OnlineLoadDeviceActivity.
	 */
	List<BinInfo> binInfos;

	/**
	 * Relies on ViewUtils.inject having filled emptyIcon and emptyButton first, which is why
	 * createView calls inject before this method.
	 */
	private void initEmptyView(View view) {
		TextView emptyText = (TextView) view.findViewById(R.id.emptyText);
		emptyText.setText(getString(R.string.EmptyOnlineMsg));
		emptyIcon.setVisibility(View.VISIBLE);
		emptyIcon.setImageResource(R.drawable.blank_icon_vci);
		emptyButton.setVisibility(View.VISIBLE);
		emptyButton.setText(getString(R.string.load_Online));

	}
	
	/**
	 * Set in createView, so every method that touches the database needs createView to have run.
	 */
	DatabaseOperator dbHelper;
	
	/**
	 * Returns only entries whose buy status parses to 1 and which are either missing from
	 * tmpPathList or present there with a different version. For each returned entry the
	 * new-or-update flag is set and passed to updateNewDownLoadFlag. Example: server version "3.1"
	 * against local "3.0" gives flag false, local "0" or "" gives true, and an id absent from the
	 * local list gives true. An entry whose local version equals the server version is left out. A
	 * null input list yields an empty list.
	 */
	List markNewOrUpdate(List tmempvehicles, List tmpPathList){
		List trueList = new ArrayList();
		if (tmempvehicles != null) {
			for (int i = 0; i < tmempvehicles.size(); i++) {
				// Integer.parseInt throws NumberFormatException for a null or non-numeric buy
				// status, and that exception leaves this method.
				if (Integer.parseInt(((VehicleInfoTable) (tmempvehicles.get(i))).getBuyStatus()) == 1) {
					// With no local entries to compare against, every entry with buy status 1
					// counts as new.
					if (tmpPathList == null || tmpPathList.size() == 0) {
						((VehicleInfoTable) (tmempvehicles.get(i)))
								.setNewOrUpdate(true);
						// Persists the flag only once dbScanned is true; before that, the flag
						// stays on the in-memory object only.
						updateNewDownLoadFlag(
								((VehicleInfoTable) (tmempvehicles.get(i)))
										.isNewOrUpdate(),
								((VehicleInfoTable) (tmempvehicles.get(i)))
										.getVehicleId());
						trueList.add((VehicleInfoTable) (tmempvehicles.get(i)));
					} else {
						// Linear search through the local list for the same vehicle id, so the
						// cost grows with the product of both list sizes.
						for (int j = 0; j < tmpPathList.size(); j++) {
							if (((VehicleInfoTable) (tmempvehicles.get(i)))
									.getVehicleId()
									.equals(((VehicleInfoTable) (tmpPathList
											.get(j))).getVehicleId())) {
								// Versions are compared as strings and only inequality matters, so
								// "3.10" against "3.9" counts as changed, and so does "3.0"
								// against "3.00".
								if (((VehicleInfoTable) (tmempvehicles.get(i)))
										.getBrandVersion()
										.compareTo(
												((VehicleInfoTable) (tmpPathList
														.get(j)))
														.getBrandVersion()) != 0) {
									// A local version of "" or "0" marks the vehicle as never
									// installed, so the entry is flagged new rather than as an
									// update.
									if (((VehicleInfoTable) (tmpPathList.get(j)))
											.getBrandVersion().equals("")
											|| ((VehicleInfoTable) (tmpPathList.get(j)))
													.getBrandVersion().equals(
															"0")) {
										((VehicleInfoTable) (tmempvehicles.get(i)))
												.setNewOrUpdate(true);
										updateNewDownLoadFlag(((VehicleInfoTable) (tmempvehicles
												.get(i))).isNewOrUpdate(),
												((VehicleInfoTable) (tmempvehicles
														.get(i))).getVehicleId());
									} else {
										((VehicleInfoTable) (tmempvehicles.get(i)))
												.setNewOrUpdate(false);
										updateNewDownLoadFlag(((VehicleInfoTable) (tmempvehicles
												.get(i))).isNewOrUpdate(),
												((VehicleInfoTable) (tmempvehicles
														.get(i))).getVehicleId());
									}
									trueList.add((VehicleInfoTable) (tmempvehicles
											.get(i)));
								}
								// Stops at the first matching id, so duplicate ids further on in
								// the local list are never consulted.
								break;
							} else {
								// Only reached when no entry matched the id, because a match
								// breaks out of the loop first. Reaching the last local entry
								// therefore means the vehicle is new.
								if (j == tmpPathList.size() - 1) {
									((VehicleInfoTable) (tmempvehicles.get(i)))
											.setNewOrUpdate(true);

									updateNewDownLoadFlag(
											((VehicleInfoTable) (tmempvehicles
													.get(i))).isNewOrUpdate(),
											((VehicleInfoTable) (tmempvehicles
													.get(i))).getVehicleId());
									trueList.add((VehicleInfoTable) (tmempvehicles
											.get(i)));
								}
							}
						}
					}
				}
			}
		}
		return trueList;
	}
	
	
	/**
	 * Each value holds fields separated by "&#": 0 version, 1 buy status, 2 path, 3 ignored, 4
	 * English function name, 5 Chinese function name, 6 new-download flag, 7 manual or
	 * intelligent, 8 brand name, 9 explanation, 10 release flag. Fields past the end keep the
	 * VehicleInfoTable defaults, and String.split drops trailing empty fields. Example:
	 * "3.0&#1&#G/V/B" sets only version, buy status and path. Returns null, not an empty list, for
	 * a null or empty map.
	 */
	List parseVehicleMap(Map rawVehicleEntries){
		List tempData = new ArrayList();
		if (rawVehicleEntries != null && rawVehicleEntries.size() != 0){
			Set<String> keys = rawVehicleEntries.keySet();
			for (String key: keys) {
				VehicleInfoTable info = new VehicleInfoTable();
				info.setVehicleId(key);
				// Every map value is cast to String, so any non-String value throws
				// ClassCastException and the whole parse fails.
				String[] tmptms = ((String)rawVehicleEntries.get(key)).split("&#");
				for (int i = 0; i < tmptms.length; i++) {
					if (i == 0) {
						info.setBrandVersion(tmptms[0]);
					} else if (i == 1){
						info.setBuyStatus(tmptms[1]);
					} else if (i == 2){
						info.setBrandPath(tmptms[2]);
					} else if (i == 3){
					} else if (i == 4){
						info.setFunctionEnglishName(tmptms[4]);
					} else if (i == 5){
						info.setFunctionChineseName(tmptms[5]);
					} else if (i == 6) {
						// Only the exact string "0" clears the new-download flag; any other text
						// sets it.
						if (tmptms[6].equals("0")){
							info.setNewDownLoad(false);
						} else {
							info.setNewDownLoad(true);
						}
					} else if (i == 7) {
						info.setBManualOrIntelligent(tmptms[7]);
					} else if (i == 8) {
						info.setVehicleBrandName(tmptms[8]);
					} else if (i == 9) {
						info.setVehicleExplainContent(tmptms[9]);
					} else if (i == 10) {
						// Only an exact "0" clears the release flag; "1" or any other text sets
						// it.
						if (tmptms[10].equals("1")){
							info.setRelease(true);
						}else if (tmptms[10].equals("0")){
							info.setRelease(false);
						} else {
							info.setRelease(true);
						}
					}
				}
				tempData.add(info);
			}
		} else {
			return null;
		}
		return tempData;
	}

	String encodeVehicleList(List quickcheckList){
		return JsonUtils.vehicleListToJson(quickcheckList);
	}
	
	
	String encodeVehicleTable(VehicleInfoTable vehicleInfoTable){
		return JsonUtils.vehicleToJson(vehicleInfoTable);
	}
	
	/**
	 * Updates the NewDownLoad column of the vehicle_info_table row whose vehicleId matches. With
	 * no matching row, no row is changed.
	 */
	private void updateNewDownLoadFlag(boolean falg, String mVehicleId){
		
		// Writes are skipped until importDownloadedFiles has set dbScanned, so flags computed
		// earlier live only on the objects.
		if (dbScanned) {
			android.content.ContentValues values = new android.content.ContentValues();
			values.put("NewDownLoad", falg);
			dbHelper.update("vehicle_info_table", values, "vehicleId=?", new String[]{mVehicleId});
		}
	}
	
	/**
	 * Fills the firstbind column of user_info_table for the current user from prefs.getBindFlag():
	 * 0 writes "false" and any other value writes "true". It writes only when getFirstBind reports
	 * "NoField" or "NullField"; other values leave the row alone. The argument comes back
	 * unchanged, so callers use the return value as the VCI serial.
	 */
	private String updateFirstBind(String firstBind){
		String result = null;
		// The sentinel strings compared below come from this call; any other returned text is
		// taken as an existing value and skips both branches.
		String isUpdate = dbHelper.getFirstBind("user_info_table", "userName", AppConfig.currentUser.getUserName());
		int frontBind = prefs.getBindFlag();
		if (isUpdate.equals("NoField")){
			// Adds the missing column first, then fills it for this user exactly as the NullField
			// branch does.
			dbHelper.execSql("alter table user_info_table add firstbind text");
			android.content.ContentValues values = new android.content.ContentValues();
			
			if (frontBind == 0) {
				values.put("firstbind", "false");
				dbHelper.update("user_info_table", values, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				
			} else {
				values.put("firstbind", "true");
				dbHelper.update("user_info_table", values, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				
			}
		
		} else if (isUpdate.equals("NullField")){
			// The column exists but holds nothing for this user, so it is filled without altering
			// the table.
			android.content.ContentValues values = new android.content.ContentValues();
			
			if (frontBind == 0) {
				values.put("firstbind", "false");
				dbHelper.update("user_info_table", values, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				
			} else {
				values.put("firstbind", "true");
				dbHelper.update("user_info_table", values, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				
			}
		}
		// The database write above is this method's only effect; the returned string is the
		// caller's input.
		result = firstBind;
		return result;
	}
	
	/**
	 * Request for service msgCode26 that carries the VCI serial. Any exception, including one from
	 * the database step inside updateFirstBind, is printed, and the params are returned with
	 * whatever fields were put before it.
	 */
	final  RequestParams buildInfoParams() {
		RequestParams params = new RequestParams();
		// StringBuilder.append turns the service and customer codes into strings whatever their
		// declared type.
		try {
			params.put("serviceno", new StringBuilder().append(
					AppConfig.msgCode26).toString());
			params.put("customerno",
					new StringBuilder().append(AppConfig.postalCode).toString());
			params.put("guid", prefs.getGuid());
			// Besides returning prefs.getVciSn(), this call may alter user_info_table, so building
			// these params has a database side effect.
			String vin = updateFirstBind(prefs.getVciSn());
			params.put("vcisn", vin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Request for service msgCode24 with only service, customer and guid fields. It sends no vcisn
	 * and does not touch the database.
	 */
	final RequestParams buildBaseParams() {
		RequestParams params = new RequestParams();
		params.put("serviceno",
				new StringBuilder().append(AppConfig.msgCode24).toString());
		params.put("customerno",
				new StringBuilder().append(AppConfig.postalCode).toString());
		params.put("guid", prefs.getGuid());
		return params;
	}
	
	/**
	 * Sends bundleMd5 with service msgCode18. Unlike buildBaseParams it also runs updateFirstBind,
	 * so it writes the firstbind column as a side effect.
	 */
	final RequestParams buildOtherMd5Params() {
		RequestParams params = new RequestParams();
		params.put("serviceno",
				new StringBuilder().append(AppConfig.msgCode18).toString());
		params.put("customerno",
				new StringBuilder().append(AppConfig.postalCode).toString());
		params.put("guid", prefs.getGuid());
		// Sends "0" when initData found no stored value, and null if initData has not run or
		// failed before the value was read.
		params.put("md5", bundleMd5);
		String vin = updateFirstBind(prefs.getVciSn());
		params.put("vcisn", vin);			
		return params;
	}
	
	/**
	 * Sends menuMd5 with service msgCode11 and the VCI serial; building it runs the same firstbind
	 * database step as the other vcisn requests.
	 */
	final RequestParams buildMd5Params() {
		RequestParams params = new RequestParams();
		params.put("serviceno",
				new StringBuilder().append(AppConfig.msgCode11).toString());
		params.put("customerno",
				new StringBuilder().append(AppConfig.postalCode).toString());
		params.put("guid", prefs.getGuid());
		params.put("md5", menuMd5);
		String vin = updateFirstBind(prefs.getVciSn());
		params.put("vcisn", vin);			
		return params;
	}
	
	/**
	 * Each call creates a new AsyncHttpClient and returns at once. The reply is delivered to an
	 * UpdateResponseHandler that is given this fragment and mode, so mode is what tells the
	 * replies to different requests apart.
	 */
	public void postRequest(final int mode, RequestParams params) {
		
		DiagnosisLogger.logInfo("==OnlineUpdateFragment","=params="+params);
		// The full params, including guid, are logged before the post.
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(AppConfig.servletUrl, params, new UpdateResponseHandler(
				this, mode));
	}
	
	
	
	/**
	 * Groups mList, a list of VehicleInfoTable such as markNewOrUpdate returns, under the
	 * top-level groups of the user's Menu.xml. A vehicle joins a group when its function name in
	 * the current language equals the group caption. Example: a group with three matching
	 * vehicles, two flagged new, gets countNewLoad 2 and countUpLoad 1. Groups left with no
	 * vehicles are dropped. The local groupList shadows the field, so the caller must assign the
	 * result itself.
	 */
	List buildGroupList(List mList){
		List l = new ArrayList();
		
		AppConfig.offlineMode = false;
		Map data =  new HashMap();
		
		
		// Both files are read relative to AppConfig.userName, with no separator added, so userName
		// has to end with a path separator.
		Map strTable = StrTableLoader.loadStrTable(AppConfig.userName+"StrTable.txt");
        VehicleGroupParser parser = new VehicleGroupParser(strTable);
        List groupList = parser.parseGroups(AppConfig.userName+"Menu.xml");
        // Groups that collect at least one vehicle are added here in Menu.xml order.
        List newList = new ArrayList();

		for (int i = 0; i < groupList.size(); i++) {
			List tempList = new ArrayList();
			int count = 0;
			int count2 = 0;
			for (int j = 0; j < mList.size(); j++) {
				String functionName = "";
				// Only the exact value "English" selects the English function name; any other
				// language compares against the Chinese name.
				if (StrTableLoader.language.equals("English")) {
					functionName = ((VehicleInfoTable) mList.get(j)).getFunctionEnglishName();
				} else {
					functionName = ((VehicleInfoTable) mList.get(j)).getFunctionChineseName();
				}
				// Captions must match exactly, so a string-table translation that differs from the
				// server's function name leaves that vehicle out of every group.
				if (((VehicleGroup) groupList.get(i)).getCaption().equals(functionName)) {
					VehicleInfoTable temp = (VehicleInfoTable)mList.get(j);
					if (temp.isNewOrUpdate()) {
						count++;						
					} else {
						count2++;
					}
					tempList.add(temp);
				}
			}
			((VehicleGroup) groupList.get(i)).setCountNewLoad(count);
			((VehicleGroup) groupList.get(i)).setCountUpLoad(count2);
			((VehicleGroup) groupList.get(i)).setListVehicleInfoTables(tempList);
			// Setting counts on every parsed group first and filtering afterwards means dropped
			// groups still carry zero counts, but they are not returned.
			if (tempList.size() != 0 ){
				newList.add((VehicleGroup) groupList.get(i));
			}
		}
		return newList;
	}
	
	/**
	 * Shown by onClick when the network type is 0. The second button runs
	 * WifiSettingsClickListener and the first runs CloseDialogClickListener.
	 */
	public void showCancelDialog() {
		TwoButtonDialogBuilder dialogBuilder = new TwoButtonDialogBuilder(context);
		dialogBuilder.setMessage(getString(R.string.intonet))
		   .setSecondButton(getString(R.string.bt_ok), new WifiSettingsClickListener(this))
		   .setFirstButton(getString(R.string.cancel), new CloseDialogClickListener(this));
		updateDialog = dialogBuilder.create();
		// The cast needs context to be an Activity; any other Context type throws
		// ClassCastException here.
		updateDialog.setOwnerActivity((Activity) context);
		// With both cancel paths disabled, the dialog closes only through its buttons.
		updateDialog.setCancelable(false);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	/**
	 * Starts a new FileCheckThread with this fragment on every call; nothing here stops two scans
	 * from running at once.
	 */
	private void startScanThread(){
		
		FileCheckThread scanThread = new FileCheckThread(this);
		scanThread.start();
	}
	


	/**
	 * Walks three levels of Menu.xml: top-level groups, the vehicles in each group, and the menus
	 * of each vehicle. It saves a path row for every group, every vehicle not under an "All/"
	 * folder, and every leaf menu. Paths are stored relative to userName and end with "/": group
	 * G, vehicle V and leaf menu B give "G/", "G/V/" and "G/V/B/". importDownloadedFiles looks up
	 * exactly these strings. The finally block always runs the import, even after an exception or
	 * the early return.
	 */
	final void scanDatabase() {
		try {

			DiagnosisLogger.logDebug("==OnlineUpdateFragment", "==nc扫描数据库开始="+new Date(System.currentTimeMillis()));
			
			
			
			// Cleared again for each vehicle below; this is the same flag buildGroupList clears.
			AppConfig.offlineMode = false;
			String root = AppConfig.userName;
	        
			
			String strTablePath = "StrTable.txt";
			String menuPath = "Menu.xml";
	     
	        Map strTable = StrTableLoader.loadStrTable(root+strTablePath);
	        VehicleGroupParser groupParser = new VehicleGroupParser(strTable);
	        List list = new ArrayList();
	        // A null result ends the walk, but the finally block still imports the downloaded
	        // files.
	        List groupList = groupParser.parseGroups(root+menuPath);
	        if (groupList == null) {
	            return;
	        }else{
	        	for (int i = 0; i < groupList.size(); i++) {
	        		DiagnosisLogger.logDebug("==OnlineUpdateFragment","==ns功能="+ ((VehicleGroup)groupList.get(i)).getCaption()+"="+new Date(System.currentTimeMillis()));
	        		
	        		Map  vehicleStrTable = new HashMap();
	    			List  vehicleList = new ArrayList();
	    			String fileHash = ((VehicleGroup)groupList.get(i)).getCaption_id();
	    			
	                // fullPath adds the root for reading files, while newPath stays relative for
	                // the saved rows, so rows are independent of the user's directory.
	                String fullPath = root + ((VehicleGroup) groupList.get(i)).getPath() + "/";
	                String newPath = ((VehicleGroup) groupList.get(i)).getPath() + "/";
	                
	                // Each call saves a new row; the walk itself does not check for rows saved by
	                // earlier scans.
	                savePathInfo(newPath, fileHash);
	                

	                
	                Map strTable1 = StrTableLoader.loadStrTable(fullPath+strTablePath);
	                VehicleParser vehicleParser = new VehicleParser(strTable1);
	                // Reuses the outer list variable; the earlier empty list is simply replaced.
	                list = vehicleParser.parseVehicles(fullPath+menuPath);
	               
	                for (int j = 0; j < list.size(); j++) {
	                	DiagnosisLogger.logDebug("==OnlineUpdateFragment","==ns国家="+ ((Vehicle)list.get(j)).getCaption()+"="+new Date(System.currentTimeMillis()));
	        		
	            		AppConfig.offlineMode = false;
	            		vehicleStrTable = new HashMap();
	        			vehicleList = new ArrayList();

	        			String vehicleHash = ((Vehicle)list.get(j)).getCaption_id();
	        			String vehicleFullPath = fullPath + ((Vehicle)list.get(j)).getPath() + "/";
	        			
	        			// Vehicles under an "All/" folder get neither a vehicle row nor menu rows,
	        			// so entries under such paths cannot be resolved by importDownloadedFiles.
	        			if (!vehicleFullPath.contains("All/")){
	        					String vehicleNewPath = newPath + ((Vehicle)list.get(j)).getPath() + "/";
	        				
	        					savePathInfo(vehicleNewPath, vehicleHash);
	                        
	        					Map strTable2 = StrTableLoader.loadStrTable(vehicleFullPath+strTablePath);
	        					MenuParser menuParser = new MenuParser(strTable2);
	        					// A null from parseMenus throws at the loop below; the outer catch
	        					// ends the whole walk, not just this vehicle.
	        					List vehicleGroupList = menuParser.parseMenus(vehicleFullPath+menuPath);
	                         
	        					for (int k = 0; k < vehicleGroupList.size(); k++) {
	        						DiagnosisLogger.logDebug("==OnlineUpdateFragment","==ns国家="+ ((Menu)vehicleGroupList.get(k)).getCaption()+"="+new Date(System.currentTimeMillis()));
	        		        		
	        						Menu vehicleGroup = (Menu)vehicleGroupList.get(k);
	        						if (vehicleGroup != null) {
                                        // Only leaf menus (no children) with a path get a row;
                                        // these are the third path segment that
                                        // importDownloadedFiles resolves.
                                        if (vehicleGroup.getChilds() == null || vehicleGroup.getChilds().size() == 0)  {
                                        	if (vehicleGroup.getPath() != null ) {
                                        		savePathInfo(vehicleNewPath+vehicleGroup.getPath()+"/", vehicleGroup.getCaption_id());
                                        	}
                                        }
	                                }
	        					} 
	        					
	        			}
	                }
	        	}
	        }
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			// Runs after a normal finish, an early return or a caught exception, so the import and
			// its final message 0 always follow a scan.
			importDownloadedFiles();
		}
	}
	
	
	/**
	 * Pairs a relative path with a caption id so that importDownloadedFiles can turn path prefixes
	 * back into ids.
	 */
	private void savePathInfo(String filePath, String mto_id){
		PathInfoTable tm = new PathInfoTable();
		tm.setMpath(filePath);
		tm.setMtoid(mto_id);
		dbHelper.save(tm);
	}
	
	/**
	 * Builds a vehicle row marked visible and saves it. The stored version is taken from any
	 * existing row for this vehicle: "0" or "" becomes version "0" with the new-download flag set,
	 * and any other value is kept with the flag cleared. A null from getBrandVersion fails both
	 * equality tests and takes the else branch.
	 */
	private void saveVehicleInfo(String mvehicleNum, String mfunction, String mCountry, String mBrand, String brandPath, String mIsIntelligent, String mIsBuy){
		VehicleInfoTable tm = new VehicleInfoTable();
		tm.setVehicleId(mvehicleNum);
		tm.setFunction(mfunction);
		tm.setCountry(mCountry);
		tm.setBrand(mBrand);
		tm.setBManualOrIntelligent(mIsIntelligent);
		tm.setShowOrHide(true);
		tm.setBuyStatus(mIsBuy);
		// Reads the previous row's version before saving, so re-importing a vehicle keeps its
		// installed version.
		String version = dbHelper.getBrandVersion("vehicle_info_table", "vehicleId", mvehicleNum);
		
		 // Constant-first equals keeps a null version from throwing here.
		 if ("0".equals(version) || "".equals(version)) {
	
			 tm.setBrandVersion("0");
			 tm.setNewDownLoad(true);
		
		 } else {
		
			 tm.setBrandVersion(version);
			 tm.setNewDownLoad(false);
		
		 }
		tm.setBrandPath(brandPath);
		dbHelper.save(tm);
	}
	
	/**
	 * For each key in AppConfig2.rawVehicleEntries it splits the value on "&#", resolves the three
	 * path prefixes to caption ids through the rows scanDatabase saved, reports progress and saves
	 * a vehicle row when the directory exists. Any exception for one entry logs its key, posts
	 * message 9 and moves on to the next. The finally block sets dbScanned and posts message 0
	 * whatever happens.
	 */
	private void importDownloadedFiles() {
		try {
			long i = 0 ;
			// A null map throws here; the outer catch prints it, and the finally block still marks
			// the scan done.
			if (!AppConfig2.rawVehicleEntries.isEmpty()) {
				Set<String> keys = AppConfig2.rawVehicleEntries.keySet();
				for (String key: keys) {
					try {
						DiagnosisLogger.logInfo("==OnlineUpdateFragment", "key: " + key+ "  value: " + (String)AppConfig2.rawVehicleEntries.get(key));
						// Uses the field layout described on parseVehicleMap, but reads field 7
						// without a length check. Example: "3.0&#1&#G/V/B" has three fields, so
						// the read of tmptms[7] throws and the entry counts as failed.
						String[] tmptms = ((String)AppConfig2.rawVehicleEntries.get(key)).split("&#");
						String buyStatus = tmptms[1];
						String IsIntelligent = tmptms[7];
						String path = tmptms[2];
						// The path needs at least three "/"-separated segments; "G/V" throws when
						// tempPath[2] is read.
						String[] tempPath = path.split("/");
						// Each lookup key rebuilds a prefix with a trailing "/", matching the form
						// scanDatabase stored: "G/", "G/V/", "G/V/B/".
						String function = (String) DbQueries.queryPathToMtoidMap(null, dbHelper, tempPath[0]+"/").get("mtoid");
						String country = (String) DbQueries.queryPathToMtoidMap(null, dbHelper, tempPath[0]+"/"+tempPath[1]+"/").get("mtoid");
						String brand = (String) DbQueries.queryPathToMtoidMap(null, dbHelper, tempPath[0]+"/"+tempPath[1]+"/"+tempPath[2]+"/").get("mtoid");
						DiagnosisLogger.logDebug("==OnlineUpdateFragment","==ns添加品牌="+ tmptms[5]+"="+new Date(System.currentTimeMillis()));
						// The counter moves before the directory check, so entries that are
						// skipped for lack of files still advance the progress bar.
						i++;
						Message message = new Message();
						
						// message.obj carries a boxed Long; the first entry sends 1.
						message.obj = i;
						// A null CustomProgressBar.instance throws inside the per-entry try, so
						// every entry would then be reported as failed with message 9.
						CustomProgressBar.instance.progressHandler.sendMessage(message);
						
						// The saved brand path is absolute, unlike the relative paths in the path
						// rows.
						path = AppConfig.userName + path + "/";
						
						File tempPathFile = new File(path);
						// Entries whose files are not on disk are skipped without a message.
						if (tempPathFile.exists()) {
							saveVehicleInfo(key, function, country, brand, path, IsIntelligent, buyStatus);
						}
					} catch (Exception e) {
						// Only the key is logged; the exception itself is discarded.
						DiagnosisLogger.logInfo("==OnlineUpdateFragment","=异常keyString="+key);
						handler.sendEmptyMessage(9);
					}
					
				}
			}
			DiagnosisLogger.logDebug("==OnlineUpdateFragment", "==ns扫描数据库结束="+new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set before message 0 is sent, so whatever handles 0 sees the scan marked done and
			// updateNewDownLoadFlag starts writing.
			dbScanned = true;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Writes the raw vehicle map's toString, AES-encrypted with the default key, under
	 * mapTotalKey in the Config file. Returns false when the write fails or throws.
	 */
	final boolean saveVehicleEntries() {
		boolean saved = false;
		try {
			// The map's toString text, not a structured form, is what gets encrypted, and it goes
			// to the Config file in AppConfig.rootPath.
			saved = FileUtils2.writeStringToFile(AesUtil.encryptAes(AppConfig2.rawVehicleEntries.toString(), AppConfig.defaultCipherKey),
					AppConfig2.mapTotalKey, AppConfig.rootPath + "Config");
			if (!saved) {
				DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==保存文件失败");
			}
		} catch (Exception e) {
			DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==保存文件失败");
			e.printStackTrace();
		}
		return saved;
	}
	
	/**
	 * Left-aligned, non-cancellable message whose OK button runs CloseProgressDialogClickListener.
	 * It overwrites messageDialog without dismissing a dialog already stored there.
	 */
	void showErrorDialog(String message){
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setGravity(Gravity.LEFT);
		builder.setTitle(getResources().getString(R.string.Tip));
	
		builder.setMessage(message);
		
		// The builder uses context, while the owner activity below is getActivity(); both need the
		// fragment to be attached.
		builder.setButton(getResources().getString(R.string.bt_ok), new CloseProgressDialogClickListener(this));
		// Shares messageDialog with showUpdateConfirm, so only the latest of the two stays
		// referenced.
		messageDialog = builder.create();
		messageDialog.setOwnerActivity(getActivity());
		messageDialog.setCancelable(false);
		messageDialog.show();
		
	}
	
	/**
	 * Asks before a download; zipInfo is handed to StartDownloadClickListener, which runs when OK
	 * is pressed.
	 */
	void showUpdateConfirm(ZipInfo zipInfo) {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setTitle(getResources().getString(R.string.Tip));
		builder.setMessage(getString(R.string.downloadPrompt));
		
		// Only a single button is set, so the only way out of this non-cancellable dialog is that
		// action.
		builder.setButton(getResources().getString(R.string.bt_ok), new StartDownloadClickListener(this, zipInfo));
		
		messageDialog = builder.create();
		messageDialog.setOwnerActivity(getActivity());
		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	/**
	 * The flag is passed unchanged to DismissAndRefreshListener; handleVersionResult passes false.
	 */
	void showConfirmDialog(String message, boolean flag) {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
		builder.setTitle(getResources().getString(R.string.Tip));
		builder.setMessage(message);
		// Builder and owner both use getActivity(), so this must run while the fragment is
		// attached.
		builder.setButton(getResources().getString(R.string.bt_ok), new DismissAndRefreshListener(this, flag));
		confirmDialog = builder.create();
		confirmDialog.setOwnerActivity(getActivity());
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}

	/**
	 * Shown from initData and handleVersionResult when the selected VCI is "0". OK runs
	 * OnlineUpdateRegisterClickListener and cancel runs DismissDialogClickListener; the result is
	 * stored in errorDialog.
	 */
	private void showNoticeDialog(String message) {
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(getActivity());
		builder.setTitle(getResources().getString(R.string.Tip));
		builder.setMessage(message);
		builder.setSecondButton(getResources().getString(R.string.ok), new OnlineUpdateRegisterClickListener(this));
		builder.setFirstButton(getResources().getString(R.string.cancels), new DismissDialogClickListener(this));
		errorDialog = builder.create();
		errorDialog.setOwnerActivity(getActivity());
		errorDialog.setCancelable(false);
		errorDialog.show();
	}
	
	/**
	 * Styles the header's status button by code: 0 start, 1 pause, 2 restore, 4 continu, and 3, 5
	 * or 6 newInstall. Codes 0, 3, 5 and 6 share one look. Any other code, 7 for example, leaves
	 * the button as it was.
	 */
	public void updateStatusView(int statusType) {
		if (statusType == 0) {
			statusText.setText(getResources().getString(R.string.start));
			statusText.setBackgroundResource(R.drawable.waiting_btn);
			statusText.setTextColor(context.getResources().getColor(R.color.download_state_0));
		} else if (statusType == 1) {
			statusText.setText(getResources().getString(R.string.pause));
			statusText.setBackgroundResource(R.drawable.success_btn);
			statusText.setTextColor(context.getResources().getColor(R.color.download_state_1));
		} else if (statusType == 2) { 
			statusText.setText(getResources().getString(R.string.restore));
			statusText.setBackgroundResource(R.drawable.installede_btn);
			statusText.setTextColor(context.getResources().getColor(R.color.download_state_2));
		} else if (statusType == 4) {
			statusText.setText(getResources().getString(R.string.continu));
			statusText.setBackgroundResource(R.drawable.failure_btn);
			statusText.setTextColor(context.getResources().getColor(R.color.download_state_4));
		} else if (statusType == 5 || statusType == 6 || statusType == 3) { 
			statusText.setText(getResources().getString(R.string.newInstall));
			statusText.setBackgroundResource(R.drawable.waiting_btn);
			statusText.setTextColor(context.getResources().getColor(R.color.download_state_0));
		}
	}
	
	/**
	 * Request for service msgCode14 with the caller's data string; it sends no vcisn and does not
	 * touch the database.
	 */
	RequestParams buildParams(final String bData) {
		RequestParams params = new RequestParams();
		params.put("serviceno",
				new StringBuilder().append(AppConfig.msgCode14).toString());
		params.put("customerno",
				new StringBuilder().append(AppConfig.postalCode).toString());
		params.put("guid", prefs.getGuid());
		params.put("data", bData);
		return params;
	}
	
	/**
	 * Asks whether to retry after serverError2; mode goes to ButtonActionClickListener.
	 * onActivityResult uses mode 3.
	 */
	private void showRetryDialog(int mode) {
		
        // Uses the dialog2 package's static helper, not the ConfirmDialog imported at the top of
        // the file.
        com.fentelor.mds.dialog2.ConfirmDialog.showConfirm(context, getResources().getString(R.string.tips)
        		, context.getResources().getString(R.string.serverError2)
        		, context.getResources().getString(R.string.retry)
        		, new ButtonActionClickListener(this, mode));
        
	}



	/**
	 * Initialised empty in initData; openGroupActivity declares its own local list with the same
	 * name and does not use this field.
	 */
	List vehicleList;

	/**
	 * index is a group index with any header offset already removed. The group's vehicle list and
	 * the adapter's live status map for that group are packed into a Serializable LoadIntentInfo
	 * for OnlineLoadActivity. It needs setupAdapter to have run, since adapter is read here.
	 */
	private void openGroupActivity(int index) {

		// The same login gate as the selection button in onClick.
		if (!canDownload) {
			showErrorDialog(getString(R.string.notLogin));
		} else {
			
			// Reading through groupList means the index must be valid for both groupList and the
			// adapter's listState, which are built from the same list.
			List vehicleList = ((VehicleGroup) groupList.get(index)).getListVehicleInfoTables();
			LoadIntentInfo loadIntentInfo = new LoadIntentInfo();
			// The map is the adapter's own per-group state, so the codes passed on are the ones
			// the row currently shows.
			Map mapPosition = adapter.getPositionState(index);
			loadIntentInfo.setList(vehicleList);
			loadIntentInfo.setMapState(mapPosition);
			Intent intent = new Intent();
			// NEW_TASK together with SINGLE_TOP matches the other activity launches in this class.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(context, OnlineLoadActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("loadinfo", loadIntentInfo);
			bundle.putInt("groupPosition", index);
			bundle.putString("functionName", ((VehicleGroup) groupList.get(index)).getCaption());
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	OnlineLoadAdapter adapter;
	
	/**
	 * Inflates the layout, then injects views before initEmptyView uses them. The download manager
	 * is fetched with the application context, and the receiver is registered for the
	 * "com.fentelor.mds.downloadbrocast" action. dbHelper is set last, so no database work may
	 * happen inside this method before it.
	 */
	@Override
	@SuppressLint("UseSparseArrays")
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_online_load, null);
		ViewUtils.inject(this, view);
		initEmptyView(view);
		downloadManager = DownloadService.getDownloadManager(getActivity().getApplicationContext());
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.ic_divide_line_height));
		// Receives this fragment; onDestroy unregisters it, which needs the same receiver instance
		// that is registered here.
		downloadReceiver = new DownloadStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentelor.mds.downloadbrocast");
		context.registerReceiver(downloadReceiver, filter);
		dbHelper = DatabaseOperator.getInstance(context);
		return view;
	}
	

	@Override
	public void initView() {
		// Both layouts send clicks to onClick, which switches on the view id.
		downloadLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Resets the lists and the master-VCI flag, loads both stored md5 values with "0" as the
	 * default, and picks the VCI serial from the Bluetooth device list. Devices whose masterstatus
	 * is "1" set the serial, the last one winning; with none, the first device's serial is used.
	 * Example: [A "0", B "1"] selects B, and [A "0", C "0"] selects A. It then shows the register
	 * notice if the selected VCI is "0", and otherwise posts message 10.
	 */
	@Override
	public void initData(Bundle bundle) {
		// Cleared first so that only devices in this call's list can set it.
		AppConfig.hasMasterVci = false;
		groupList = new ArrayList();
		tempList = new ArrayList();
		pendingList = new ArrayList();
		binInfos = new ArrayList();
		vehicleList = new ArrayList();
		try {
			// A failure here is swallowed and leaves menuMd5 as it was, which is null on a fresh
			// fragment.
			menuMd5 = FileUtils2.readFileGbk(AppConfig.rootPath + "Config", AppConfig2.menuMd5Key);
			// An empty or missing value becomes "0", which buildMd5Params then sends.
			if (menuMd5 == null || "".equals(menuMd5)) {
				menuMd5 = "0";
			}
			DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==菜单md5==" + menuMd5);
		} catch (Exception e) {
		}
		// Everything in this try is skipped after the first exception, including the notice dialog
		// or message 10 at the end.
		try {
			bundleMd5 = FileUtils2.readFileGbk(AppConfig.rootPath + "Config", AppConfig2.vehicleMd5Key);
			if (bundleMd5 == null || "".equals(bundleMd5)) {
				bundleMd5 = "0";
			}
			List vciList = new ArrayList();
			// The list is replaced at once, so the empty list created above is never used.
			vciList = NetworkUtils.getBluetoothDevices(context);
			if (vciList.size() != 0) {
				for (int i = 0; i < vciList.size(); i++) {
					// A device map without "masterstatus" throws here, and the catch below
					// silently ends initData.
					if (((Map) vciList.get(i)).get("masterstatus").equals("1")) {
						AppConfig.hasMasterVci = true;
						prefs.setVciSn((String) ((Map) vciList.get(i)).get("vcisn"));
					}
				}
				// Falls back to the first device only when no device has masterstatus "1"; an
				// empty list leaves the stored serial untouched.
				if (!AppConfig.hasMasterVci) {
					prefs.setVciSn((String) ((Map) vciList.get(0)).get("vcisn"));
				}
			}
			// A selected VCI of "0" leads to the register notice instead of message 10.
			if (prefs.getSelectedVci().equals("0")) {
				showNoticeDialog(getResources().getString(R.string.noRegister));
			} else {
				handler.sendEmptyMessage(10);
			}
		} catch (Exception e) {
		}
	}

	HttpHandler.State downloadState = HttpHandler.State.WAITING;
	
	/**
	 * The header's status code, with the same meanings as updateStatusView. addHeaderView loads it
	 * from the download manager, and startDownloads changes it.
	 */
	int updateStatus = 0;

	
	/**
	 * The header button's state machine. Code 0 adds every bin and moves to 1 if one has started,
	 * or to 4 if all are waiting. Codes 3, 5 and 6 resume the manager's bins the same way. Code 4
	 * cancels every bin and moves to 3. Codes 1, 2 and 7 match no branch, so a tap then does
	 * nothing.
	 */
	public void startDownloads() {
		
		
		
		// Only code 0 adds new bins; the other branches work on the bins the manager already
		// holds.
		if (updateStatus == 0) {
			
			// Every bin added in this pass shares one DownLoadData whose group position is -1, not
			// a real list group.
			DownLoadData data = new DownLoadData();
			data.setGroupPosition(-1);

			int index = 0;
			for (int i = 0; i < binInfos.size(); i++) {
			
				try {
					HttpHandler.State state = downloadManager.addBin(((BinInfo)binInfos.get(i)).getDownloadurl(), 
							((BinInfo)binInfos.get(i)).getURLVer(), ((BinInfo)binInfos.get(i)).getSDKBINVer(), ((BinInfo)binInfos.get(i)).getAPPBINVer(), ((BinInfo)binInfos.get(i)).getPCBVer(), 
							((BinInfo)binInfos.get(i)).getBINType(), true, true, null, data).getState();
					// The state returned by addBin decides the status; DbException for one bin is
					// printed and the loop moves on to the next.
					switch (state) {
					case WAITING:
						// index counts the bins that were waiting before this one, so equality
						// with size - 1 means every bin is waiting. Example: three bins all
						// waiting give index 0, 1, 2, and on the third 2 == 2 sets code 4. A
						// started bin or a DbException keeps the count short.
						if (index == binInfos.size() - 1) {
							updateStatus = 4;
							updateStatusView(updateStatus);
						}
						index ++;
						break;
					case STARTED:
						updateStatus = 1;
						updateStatusView(updateStatus);
						break;
					default:
						break;
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} else if (updateStatus == 3 || updateStatus == 6 || updateStatus == 5) {

			// Resumes from the manager's own list, not binInfos, so it covers whatever bins were
			// added earlier.
			List tmpList = downloadManager.getBinInfos();
			int index = 0;
			for (int i = 0; i < tmpList.size(); i++) {
			
				try {
					// Resumes with downloadData, which none of the code in this class ever sets.
					downloadManager.resumeBin((BinInfo)tmpList.get(i), null, downloadData);
					switch (((BinInfo)tmpList.get(i)).getState()) {
					
					case WAITING:
						// The same all-waiting count as in the code 0 branch, here with LOADING
						// also counting as started.
						if (index == tmpList.size() - 1) {
							updateStatus = 4;
							updateStatusView(updateStatus);
						}
						index ++;
						break;
					case LOADING:
					case STARTED:
						updateStatus = 1;
						updateStatusView(updateStatus);
						break;
					default:
						break;
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		} else if (updateStatus == 4) {
			// Cancelling walks the manager's list. A DbException on one bin is printed, and the
			// status still becomes 3 afterwards.
			List tmpList = downloadManager.getBinInfos();
			for (int i = 0; i < tmpList.size(); i++) {
			
				try {
					downloadManager.cancelBin((BinInfo)tmpList.get(i));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			// Code 3 makes the next tap take the resume branch.
			updateStatus = 3;
			updateStatusView(updateStatus);
		}
	}
	
	/**
	 * Called when the list is empty and has no header: a selected VCI of "0" leads to the register
	 * notice, and any other value to the serverVersionNote2 confirmation.
	 */
	final void handleVersionResult(String selectedVci){
		if (selectedVci.equals("0")) {
			showNoticeDialog(getResources().getString(R.string.noRegister));
		} else {
			showConfirmDialog(getString(R.string.serverVersionNote2), false);
		}
	}
	
	/**
	 * Adds the header before calling setAdapter, because ListView on platform versions before 4.4
	 * rejects addHeaderView once an adapter is set. The loading dialog is dismissed on both
	 * success and failure. With no header and no groups it shows the version or register dialog.
	 */
	final void setupAdapter(){
		try {
			// A new adapter is built on each call, so row states are read from the download
			// manager afresh.
			addHeaderView();
			// The adapter's constructor needs downloadManager and dbHelper, so createView must
			// already have run.
			adapter = new OnlineLoadAdapter(this, context, groupList);
			listView.setAdapter(adapter);
			LoadingDialog.dismissDialog();
			// A header row counts as content, so an empty group list with a header shows no
			// dialog.
			if (!headerEnabled && (groupList == null || groupList.size() == 0)) {
				String selectedVci = prefs.getSelectedVci();
				handleVersionResult(selectedVci);
			}
		} catch (Exception e) {
			// Any exception is swallowed once the dialog is dismissed, and the list may be left
			// without an adapter.
			LoadingDialog.dismissDialog();
		}
	}
	
	/**
	 * Adds the device-bin header row when headerEnabled is set and the fragment is attached. It
	 * reuses the group row layout with the arrow hidden, and makes downloadSizeText the clickable
	 * status button, the same view that group rows use for their button.
	 */
	private void addHeaderView() {
		if (headerEnabled){
			// Detached fragments skip the header entirely, and statusText then stays unset.
			if (isAdded()) {
				View headerView = (LayoutInflater.from(getActivity()))
						.inflate(R.layout.online_item_layout, null);
				
				TextView nameText = (TextView) headerView.findViewById(R.id.downloadStatusText);
				TextView sizeText = (TextView) headerView.findViewById(R.id.itemTitle);
				// From here on, updateStatusView and startDownloads can draw on this view.
				statusText = (TextView)headerView.findViewById(R.id.downloadSizeText);
				statusText.setOnClickListener(new DownloadStartClickListener(this));
				nameText.setText(getString(R.string.upgrades));
				sizeText.setText(getString(R.string.elect));
				headerView.findViewById(R.id.itemArrow).setVisibility(View.GONE);
				ImageView imageView = (ImageView) headerView.findViewById(R.id.itemPicture);
				// The starting code comes from the download manager's stored bins, so the header
				// reflects downloads begun earlier.
				updateStatus = NetworkUtils.getUpdateStatus(downloadManager);
				updateStatusView(updateStatus);
				imageView.setImageResource(R.drawable.follow_btn_xmodel);
				// Passed as selectable so that taps on position 0 reach onItemClick.
				listView.addHeaderView(headerView, null, true);
			}
		}
	}
	
	/**
	 * Handles request 300 only. Result 1 stores configFileName as the menu md5, saves
	 * "<userName>,true" as the first-bind value and starts a scan. Result 2 offers a retry in mode
	 * 3. Result 3 replaces this screen with a new OnlineUpdateFragment at index 1.
	 */
	@Override
	@SuppressLint("CommitPrefEdits")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is ignored after the super call.
		if (requestCode == 300) {
			switch (resultCode) {
			case 1:
				try {
					
					if (isAdded()) {
						Toast.makeText(getActivity(), getString(R.string.md5Write), Toast.LENGTH_SHORT).show();
					}
					// A false return only shows a toast and the scan still follows; an exception
					// here breaks out and skips the scan entirely.
					try {
						boolean status = FileUtils2.writeStringToFile(configFileName, AppConfig2.menuMd5Key, AppConfig.rootPath + "Config");
						if (!status) {
							
							if (isAdded()) {
								Toast.makeText(getActivity(), getString(R.string.md5Write2), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Leaves the switch, so neither the first-bind save nor the scan happens
						// when the md5 write throws.
						break;
					}
				} catch (Exception e) {
					break;
				}
				try {
					// For user name u the saved value is "u,true".
					String result = AppConfig.currentUser.getUserName()+","+"true";
					prefs.saveFirstBind(result);
					
					// The scan runs off the main thread; its import ends by posting message 0.
					startScanThread();
				} catch (Exception e) {
					
				}
				break;
			// The retry dialog is given mode 3.
			case 2:
				showRetryDialog(3);
				break;
			case 3:
				DiagnosisLogger.logDebug("==OnlineUpdateFragment", "====3=====");
				// A fresh instance, not this one, is what MainActivity shows.
				Fragment fragment = new OnlineUpdateFragment();
				if (fragment != null) {
					showFragment(fragment, 1);
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Finishes every activity tracked by the application, starts the login screen, then finishes
	 * the host activity. getActivity() is used after finishAll, so the fragment must still be
	 * attached.
	 */
	final void logoutToLogin(){
		C90Application.getInstance().finishAll();
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		getActivity().finish();
    }
	
	/**
	 * The back layout toggles the side menu, which needs context to be a MainActivity. The
	 * selection layout is gated by canDownload and then branches on the network type: 0 shows the
	 * settings dialog, 1 posts message 1, and any other value asks for confirmation with
	 * unInternet.
	 */
	@Override
	@SuppressLint("UseSparseArrays")
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case  R.id.return_LL:
			((MainActivity) context).toggleMenu();
			break;
		case R.id.selected_ll:
			if (!canDownload) {
				showErrorDialog(getString(R.string.notLogin));
			} else {
			
				// The network type is read twice, once for each test, so a change between the
				// calls can select the final branch.
				if (NetworkUtils.getNetworkType(getActivity()) == 0) {
					showCancelDialog();
				} else if (NetworkUtils.getNetworkType(getActivity()) == 1) {
					handler.sendEmptyMessage(1);
				} else {
					// Uses the dialog2 helper with ButtonClickListener to handle the answer.
					com.fentelor.mds.dialog2.ConfirmDialog.showConfirm(getActivity(), getResources().getString(R.string.unInternet)
							, getResources().getString(R.string.cancels)
							, getResources().getString(R.string.ok)
							, new ButtonClickListener(this));
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Unregisters the receiver from createView; the null check covers a fragment destroyed before
	 * createView ran.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloadReceiver != null) {
			context.unregisterReceiver(downloadReceiver);
		}
	}
	

	@Override
	public boolean handleBackPressed() {
		return false;
	}

	/**
	 * With the header on, position 0 opens OnlineLoadDeviceActivity with binInfos and a map from
	 * bin index to code (CANCELLED or FAILURE 3, WAITING 4, LOADING or STARTED 1, SUCCESS 2).
	 * Other positions open group position - 1. Without the header the position is the group index
	 * itself.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (headerEnabled){
			if (position == 0) {
				LoadIntentInfo loadIntentInfo = new LoadIntentInfo();
				Map mapTmp = new HashMap();
				// With no stored bins, every entry in binInfos is marked 0 instead.
				if (downloadManager.getBinInfos().size() != 0){
					for (int i = 0; i < downloadManager.getBinInfos().size(); i++) {
						// Map keys are indices into the manager's list, while the list sent is
						// binInfos. Any other state leaves no key for that index.
						switch(((BinInfo)downloadManager.getBinInfos().get(i)).getState()) {
						case CANCELLED:
						case FAILURE:
							mapTmp.put(i, 3);
							break;
						case WAITING:
							mapTmp.put(i, 4);
							break;
						case LOADING:
						case STARTED:
							mapTmp.put(i, 1);
							break;
						case SUCCESS:
							mapTmp.put(i, 2);
							break;
						default:
							break;
						}
					}
				} else {
					for (int i = 0; i < binInfos.size(); i++) {
						mapTmp.put(i, 0);
					}
				}
				loadIntentInfo.setListDevice(binInfos);
				loadIntentInfo.setMapState(mapTmp);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(context, OnlineLoadDeviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("loadinfo", loadIntentInfo);
				// The header opens with groupPosition 0 and the elect caption instead of a group's
				// caption.
				bundle.putInt("groupPosition", position);
				bundle.putString("functionName", getString(R.string.elect));
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				// Removes the header offset so the index matches groupList and listState.
				openGroupActivity(position - 1);
			}
		} else {
			openGroupActivity(position);
		}
	}

	/**
	 * Redraws the rows on return, so states changed in the launched activities show up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Posts asynchronously and hands everything to a PackageInfoResponseHandler. The handler's
	 * constructor takes mode, listDownload, downloadList, downloadMap and dlm in that order, which
	 * differs from this method's parameter order.
	 */
	public void postWithCallback(final RequestParams params,  final int mode, final DownLoadMessage dlm, final List listDownload, final Map downloadMap, final List downloadList){
		
		AsyncHttpClient client = new AsyncHttpClient();
		DiagnosisLogger.logInfo("==OnlineUpdateFragment","=params="+params);
		// Like postRequest, it creates a new client per call and logs the params first.
		client.post(AppConfig.servletUrl, params,new PackageInfoResponseHandler(this, mode, listDownload, downloadList, downloadMap, dlm));
	}

	
	/**
	 * groupPosition is a list position, header included. The state map is indexed by position - 1
	 * when the header is on, while updateGroupContent and updateChildView get the list position
	 * because they index visible ListView children. WAITING stores code 4 and STARTED stores 1;
	 * every other state is ignored here. adapter must exist.
	 */
	final void onDownloadStateChanged(DownloadInfo downLoadInfo, int groupPosition, int childPosition) {
		switch (downLoadInfo.getState()) 
		{
		case WAITING:
			// Example: with the header, list position 3 updates listState[2] but redraws the
			// fourth list row.
			if (headerEnabled) {
				adapter.updateState(groupPosition-1, childPosition, 4);
				adapter.updateGroupContent(listView, (Map)adapter.listState.get(groupPosition-1), groupPosition);
			} else {
				adapter.updateState(groupPosition, childPosition, 4);
				adapter.updateGroupContent(listView, (Map)adapter.listState.get(groupPosition), groupPosition);
			}
			// The child view is redrawn after the stored code changes, so both row and item show
			// the same state.
			adapter.updateChildView(listView, groupPosition, childPosition, 4);
		
			break;
		case STARTED:
			if (headerEnabled) {
				adapter.updateState(groupPosition-1, childPosition, 1);
				adapter.updateGroupContent(listView, (Map)adapter.listState.get(groupPosition-1), groupPosition);
			} else {
				adapter.updateState(groupPosition, childPosition, 1);
				adapter.updateGroupContent(listView, (Map)adapter.listState.get(groupPosition), groupPosition);
			}
			adapter.updateChildView(listView, groupPosition, childPosition, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter for the outer list. It keeps listState with one map per group, built once at
	 * construction from the download manager's records. Outer rows carry a ChildViewHolder tag and
	 * horizontal items a GroupViewHolder tag; updateGroupContent, updateChildView and updateView
	 * depend on those tags.
	 */
	public static class OnlineLoadAdapter extends MBaseAdapter {
	
		/**
		 * Gives access to the fragment's download manager, database helper and group list.
		 */
		final OnlineUpdateFragment fragment;
	
		@SuppressLint("UseSparseArrays")
		public OnlineLoadAdapter(
				OnlineUpdateFragment fragment, Context context, List list) {
			super(context, list);
			this.fragment = fragment;
			// Runs after the fragment field is assigned, because isCheckMap reads
			// fragment.downloadManager and fragment.dbHelper.
			isCheckMap(list);
		}

		private String mainPathString = "", paString = "";

	
		/**
		 * Index i is the group index (no header offset), map key j is the child's index in that
		 * group's vehicle list, and the value is the status code.
		 */
		List<Map<Integer, Integer>> listState = new ArrayList();
	
		/**
		 * Sets each child's code from its download record. No record gives 0 and WAITING gives 4.
		 * CANCELLED or FAILURE give 3 when the versions match; otherwise the file and record are
		 * removed and the code is 0. LOADING gives 7 when the download is complete and 1
		 * otherwise. SUCCESS gives 2 only when the record, installed and listed versions all
		 * match; otherwise it removes and gives 0. An exception outside the SUCCESS handling
		 * leaves no key for that child.
		 */
		@SuppressLint("UseSparseArrays")
		private void isCheckMap(List list) {
			DownloadInfo downloadInfo;
			for (int i = 0; i < list.size(); i++) {
				Map map = null;
				map = new HashMap();
				for (int j = 0; j < ((VehicleGroup) list.get(i)).getListVehicleInfoTables()
						.size(); j++) {
				
					// Records are looked up by vehicle id, so one record serves every group
					// listing that id.
					downloadInfo = fragment.downloadManager.findByVehicleNum(((VehicleInfoTable) (((VehicleGroup) list.get(i)).getListVehicleInfoTables().get(j))).getVehicleId());
					int status = 0;
					if (downloadInfo == null) {
						map.put(Integer.valueOf(j), status);
					} else {
						try {
							HttpHandler.State state = downloadInfo.getState();
							switch (state) {
							case WAITING:
								map.put(Integer.valueOf(j), 4);
								fragment.downloadManager.updatePosition(i, j,downloadInfo);
								break;
							case CANCELLED:
							case FAILURE:
								// A stale failed download of another version is discarded so that
								// the row offers a fresh download.
								if (((VehicleInfoTable) ((VehicleGroup) list
										.get(i)).getListVehicleInfoTables().get(
										j)).getBrandVersion().equals(downloadInfo.getFileVersion())) {
									map.put(Integer.valueOf(j), 3);
									fragment.downloadManager.updatePosition(i, j, downloadInfo);
								} else {
									// The code is set before the file is deleted, so a failed
									// delete still leaves 0.
									map.put(Integer.valueOf(j), 0);
									File file = new File(downloadInfo.getFileSavePath());
									if (file.exists()) {
										file.delete();
									}
									fragment.downloadManager.removeDownload(downloadInfo);
								}
								break;
							// Code 1 is replaced by the LOADING branch, which writes 7 or 1.
							case STARTED:
								map.put(Integer.valueOf(j), 1);
								fragment.downloadManager.updatePosition(i, j, downloadInfo);
								// a started download is then handled like a loading one
							case LOADING:
								// A download counts as complete when the progress is nonzero and
								// equals the file length. Example: 500 of 500 gives 7, and 0 of 0
								// gives 1.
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
									// The installed version is read from the saved vehicle row
									// that importDownloadedFiles wrote.
									String tem = fragment.dbHelper.getBrandVersion("vehicle_info_table", "vehicleId"
											, downloadInfo.getFileVehicleNum());
									// Example: record "2.1", installed "2.1", listed "2.1" gives
									// 2; if the server now lists "2.2", the record and file are
									// removed and the code is 0.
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
									// A database failure during the check resets the child to 0
									// and marks the in-memory record as CANCELLED.
									DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==异常444444=============="+downloadInfo);
									map.put(Integer.valueOf(j), 0);
									if (downloadInfo != null) {
										downloadInfo.setState(HttpHandler.State.CANCELLED);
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
				// A map is added for every group, even an empty one, so listState stays aligned
				// with the group list.
				this.listState.add(map);
			
			}
		}
	
		/**
		 * Folds a group's child codes into one code. Any 1 or 7 gives 1; otherwise all 2 gives 2;
		 * otherwise only 2s and 4s gives 4; anything else gives 0. An empty map gives 0. The
		 * positon argument is not used. Example: {0:2, 1:4, 2:2} reaches index 2 with wait 2 == 2
		 * and returns 4.
		 */
		public int getGroupState(Map map, int positon){
			int result = 0;
		
			int otherChange = 0;
			int wait = 0;
			int success = 0;
			// Keys are read as 0..size-1, matching how the maps are filled; int i is boxed to
			// Integer to match the keys.
			for (int i = 0; i < map.size(); i++) {
				// Ends the loop with 1 on the first 1 or 7, before the later all-same checks can
				// run.
				if ((Integer)map.get(i) == 1 || (Integer)map.get(i) == 7) {
					result = 1;
					break;
				}
				// success counts 2s, wait counts 2s and 4s, and otherChange counts every known
				// code seen before this entry. Each can equal size - 1 only at the last entry,
				// which is why the returns here happen only there.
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
			// Reached after a 1 or 7, or when unknown codes keep the counters short; in that
			// second case result is still 0.
			return result;
		}
	
		/**
		 * Returns the live map, so callers that change it change what the rows show.
		 */
		public Map getPositionState(int position) {
			return  (Map)listState.get(position); 
		}

		/**
		 * Binds a group row. The bottom layout shows only at position 0, and the icon path is
		 * userName + group path + "/" + the icon name with "\" turned into "/". The count text
		 * covers only updates, only new loads, or both. A new ViewHorAdapter is built for the
		 * row's horizontal list, and the group button is styled from getGroupState.
		 */
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			ChildViewHolder holder = null;
			// Reuses the holder stored in the recycled row's tag instead of looking up the views
			// again.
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
			// Bound on every call, because recycled rows keep the visibility from their previous
			// position.
			if (position == 0) {
				holder.bottomLayout.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLayout.setVisibility(View.GONE);
			}
			holder.nameView.setText(((VehicleGroup)list.get(position)).getCaption());
			 try {
				
					 String sb = ((VehicleGroup)list.get(position)).getPath();
					 String iconName = ((VehicleGroup)list.get(position)).getIcon();
					 // The icon name comes with "\" separators; replacing them gives a usable file
					 // path. Example: "img\\a.png" becomes "img/a.png".
					 String mString = AppConfig.userName+sb+"/"+iconName.replace("\\", "/");
					 File brandPicFile = new File(mString);
					 if (brandPicFile.exists()) {
					 
							holder.iconView.setImageBitmap(BitmapFactory.decodeFile(mString));
					 } else {
						 holder.iconView.setImageResource(R.drawable.default_icon);
					 }
				 
				
			 } catch (Exception e) {
				 // A missing icon name or a decode failure falls back to the default icon.
				 holder.iconView.setImageResource(R.drawable.default_icon);
			 }
		
			// Cleared on every bind; nothing else in the shown code reads it.
			paString = "";
		
		
		
			// Only updates shows the update count alone; only new loads shows the new-load count
			// alone.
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
				// Covers both counts being nonzero and both being zero; the zero case shows "0"
				// for each.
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
			// Given the adapter position, which is the group index without any header offset, so
			// it indexes listState directly.
			ViewHorAdapter adapter = new ViewHorAdapter(
					this, imageList, context, position);
			holder.childList.setAdapter(adapter);
			// The tag and the click listener let the listener find this group and its state map
			// later.
			holder.childList.setTag(Integer.valueOf(position));
			holder.childList.setOnItemClickListener(new OnlineLoadItemClickListener(this, holder, map));
			// A code of 7 never comes back from getGroupState, so these four branches cover every
			// result.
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
			// GroupClickListener reads this tag to find which group's button was tapped.
			holder.sizeView.setTag(Integer.valueOf(position));
			holder.sizeView.setOnClickListener(new GroupClickListener(this));
			return arg1;
		}

		/**
		 * Redraws one visible group row's button from the given map; rows that are scrolled off
		 * screen are skipped. groupPosition is a list position. Example: with first visible
		 * position 2, group row 5 is child 3.
		 */
		public void updateGroupContent(ListView mlistView, Map map, int groupPosition) {
			// The offset into the ListView's visible children, not an adapter index.
			int theFirstPosition = groupPosition - mlistView.getFirstVisiblePosition();
		
		       // A negative offset means the row has scrolled above the screen; an offset past the
		       // last visible row gives null below.
		       if (theFirstPosition >= 0) {
		                View theChildView = mlistView.getChildAt(theFirstPosition);

		                // A null child or tag skips the redraw, and the next getView call draws
		                // the row correctly.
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
		 * Stores the code in the group's map; the screen changes only when a redraw method or
		 * getView runs next.
		 */
		public void updateState(int groupPosition, int position, int state){
			((Map)listState.get(groupPosition)).put(position, state);
		}
	
		/**
		 * Restyles a visible horizontal item's background and colour only, not its text. Codes 0,
		 * 4 and unknown codes share one look. An item that is not visible makes getChildAt return
		 * null, and the exception this causes is swallowed.
		 */
		public void updateView(HorizontalListView allListScrollView, int position, int state) {
			try {
				// position minus the first visible position picks the on-screen child, in the same
				// way as updateGroupContent.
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
					// Every code not named above, including 3 and 7, falls back to the look of
					// code 0.
					holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
					holder.titleView.setTextColor(context.getResources().getColor(
							R.color.download_state_0));
				}

			} catch (Exception e) {

			}
		}
	
		/**
		 * Redraws one visible vehicle item inside a group row: 0 shows loadUpdate or update by the
		 * new-or-update flag, 1 pause, 3/5/6 newInstall, 2 restore plus the brand image, 4
		 * continu, and 7 installing. Every step checks for null views; any exception is swallowed.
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
			                            				// The flag is looked up in groupList at index
			                            				// groupPosition as passed in.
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
			                                                    // The brand path picks group groupPosition - 1 when
			                                                    // the header is on and groupPosition otherwise,
			                                                    // since groupPosition arrives as a list position.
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
		 * Styles a visible group row's button from an explicit code instead of getGroupState; 0,
		 * 1, 2 and 4 are handled, and others leave the button as it was.
		 */
		public void updateViewGroup(ListView mlistView, int position, int state) {
			try {
				int theFirstPosition = position - mlistView.getFirstVisiblePosition();
			                View theChildView = mlistView.getChildAt(theFirstPosition);
			                if (theChildView != null) {		                
			                	ChildViewHolder holder = (ChildViewHolder) theChildView.getTag();
			                	// A row whose tag is not a ChildViewHolder ends in an exception
			                	// that the outer catch swallows.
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
	

		/**
		 * Adapter for one group's horizontal vehicle row. It reads and rewrites that group's map
		 * in onlineLoadAdapter.listState, so the outer row's group state follows what these items
		 * find.
		 */
		public static class ViewHorAdapter extends MBaseAdapter {
			final OnlineLoadAdapter onlineLoadAdapter;
			/**
			 * Group index into listState, without any header offset.
			 */
			private int groupPosition;
			public ViewHorAdapter(OnlineLoadAdapter onlineLoadAdapter,
					List list, Context context,int groupPosition) {
				super(context, list);
				this.onlineLoadAdapter = onlineLoadAdapter;
				this.groupPosition = groupPosition;
			}
			/**
			 * When a download record exists, the record decides the look and usually overwrites
			 * the stored code; without one, the stored code decides the look. It can delete stale
			 * files and records as in isCheckMap. The brand icon is set on every call.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				OnlineUpdateFragment fragment = onlineLoadAdapter.fragment;
				// Looked up on every bind, so scrolling re-reads the download manager's records.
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
				// Codes 0, 1, 2, 3, 4, 6 and 7 have a look in the no-record branch below; any
				// other code leaves the recycled view as it was.
				if (downloadInfo != null) {
					HttpHandler.State state = downloadInfo.getState();
					switch (state) {
					// A failed or cancelled record always shows newInstall, with no version check
					// here.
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
							// A complete download shows installing but leaves the stored code
							// unchanged; the zero test here is on the file length.
							if (downloadInfo.getFileLength() != 0
									&& downloadInfo.getProgress() == downloadInfo
											.getFileLength()) {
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
					// Applies the same three-way version test as isCheckMap; a mismatch resets the
					// code to 0 and removes the stale file and record.
					case SUCCESS:
						try {
							// The installed version comes from the vehicle row saved by
							// importDownloadedFiles.
							String tem = fragment.dbHelper.getBrandVersion("vehicle_info_table", "vehicleId"
									, downloadInfo.getFileVehicleNum());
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
									// The code and look are set before the file is removed, so a
									// failed delete still shows the row as downloadable.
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
							} else {
									// The record version differs from the installed one, so the
									// record is discarded whatever the listed version is.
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
							// A database error resets the item to 0 and marks the in-memory record
							// as CANCELLED without removing it.
							DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==异常5555555=============="+downloadInfo);
					
							((Map) onlineLoadAdapter.listState.get(groupPosition)).put(position, 0);
							holder.titleView.setBackgroundResource(R.drawable.waiting_btn);
							holder.titleView.setTextColor(context.getResources().getColor(
									R.color.download_state_0));
							// downloadInfo cannot be null inside this branch, so the check always
							// passes.
							if (downloadInfo != null) {
								downloadInfo.setState(HttpHandler.State.CANCELLED);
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
					// A waiting record always stores 4 and shows continu.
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
					// Reads the code left by isCheckMap or a later update; a missing key makes the
					// unboxing throw.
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
				// findImagePath receives the vehicle's brand path with "\" turned into "/", and a
				// null result shows the default icon.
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
	}

}
