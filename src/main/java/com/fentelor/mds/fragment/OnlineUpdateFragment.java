package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fentelor.mds.alert.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.dialog2.DialogHelper;
import com.fentelor.mds.download.DownloadManager;
import com.fentelor.mds.download.DownloadService;
import com.fentelor.mds.download.HttpHandler$State;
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
 * Lists the update groups that have new or changed vehicles. When headerEnabled is set, ListView
 * row 0 is an extra device-update row. Group rows then sit one position higher than their index in
 * groupList and in the adapter's state list.
 */
public class OnlineUpdateFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.onlineLoad_LV)
	ListView listView;
	@ViewInject(R.id.return_LL)
	private LinearLayout backLayout;
	@ViewInject(R.id.selected_ll)
	private LinearLayout downloadLayout;


	private TwoButtonDialog updateDialog;
	private TextView statusText;

	boolean headerEnabled = false;

	List groupList;

	List pendingList;

	DownLoadData downloadData = null;
	
	/**
	 * Message codes sent from this class: 0 when the import finishes, 9 for each raw entry that
	 * fails to import, 10 when a VCI is selected, and 1 when the download button is pressed on
	 * network status 1.
	 */
	Handler handler = new UpdateMessageHandler(this);

	ConfirmDialog messageDialog = null;
	
	ConfirmDialog confirmDialog = null;

	TwoButtonDialog errorDialog = null;

	DownloadManager downloadManager = null;

	/**
	 * Stays false until importDownloadedFiles finishes; until then updateNewDownLoadFlag writes
	 * nothing.
	 */
	private boolean dbScanned = false;

	/**
	 * When false, opening a group and pressing the download button only show the notLogin dialog.
	 */
	boolean canDownload = true;

	String menuMd5;

	String bundleMd5;
	
	String configFileName;
	
	private DownloadStateReceiver downloadReceiver;
	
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
	List binInfos;

	private void initEmptyView(View view) {
		TextView emptyText = (TextView) view.findViewById(R.id.emptyText);
		emptyText.setText(getString(R.string.EmptyOnlineMsg));
		emptyIcon.setVisibility(View.VISIBLE);
		emptyIcon.setImageResource(R.drawable.blank_icon_vci);
		emptyButton.setVisibility(View.VISIBLE);
		emptyButton.setText(getString(R.string.load_Online));

	}
	
	DatabaseOperator dbHelper;
	
	/**
	 * Returns the purchased vehicles (buy status 1) that are new or differ from the local copy,
	 * and flags each one. With no local list, every purchased vehicle is new. Otherwise a vehicle
	 * matched by id with an equal version is left out. A different version is new when the local
	 * version is "" or "0" and an update otherwise. A vehicle whose id is not in the local list is
	 * new. Example: server "2.1" against local "2.0" is an update, against "0" it is new, and
	 * against "2.1" it is omitted. The result keeps the order of tmempvehicles.
	 */
	private List markNewOrUpdate(List tmempvehicles, List tmpPathList){
		List trueList = new ArrayList();
		if (tmempvehicles != null) {
			for (int i = 0; i < tmempvehicles.size(); i++) {
				// A buy status that is not an integer throws NumberFormatException out of this
				// method.
				if (Integer.parseInt(((VehicleInfoTable) (tmempvehicles.get(i))).getBuyStatus()) == 1) {
					if (tmpPathList == null || tmpPathList.size() == 0) {
						((VehicleInfoTable) (tmempvehicles.get(i)))
								.setNewOrUpdate(true);
						updateNewDownLoadFlag(
								((VehicleInfoTable) (tmempvehicles.get(i)))
										.isNewOrUpdate(),
								((VehicleInfoTable) (tmempvehicles.get(i)))
										.getVehicleId());
						trueList.add((VehicleInfoTable) (tmempvehicles.get(i)));
					} else {
						for (int j = 0; j < tmpPathList.size(); j++) {
							if (((VehicleInfoTable) (tmempvehicles.get(i)))
									.getVehicleId()
									.equals(((VehicleInfoTable) (tmpPathList
											.get(j))).getVehicleId())) {
								// Versions are compared only for equality, so a lower server
								// version also counts as a change.
								if (((VehicleInfoTable) (tmempvehicles.get(i)))
										.getBrandVersion()
										.compareTo(
												((VehicleInfoTable) (tmpPathList
														.get(j)))
														.getBrandVersion()) != 0) {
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
								// Only the first local entry with the same id is considered.
								break;
							} else {
								// Reached only on the last local entry, and only when no earlier
								// entry matched, since a match breaks out of the loop.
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
	private List parseVehicleMap(Map rawVehicleEntries){
		List tempData = new ArrayList();
		if (rawVehicleEntries != null && rawVehicleEntries.size() != 0){
			Set<String> keys = rawVehicleEntries.keySet();
			for (String key: keys) {
				VehicleInfoTable info = new VehicleInfoTable();
				info.setVehicleId(key);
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
						// Any value except "0" counts as a new download.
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
						// Only "0" marks a vehicle unreleased; "1" and any other value release it.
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

	private String encodeVehicleList(List quickcheckList){
		return JsonUtils.vehicleListToJson(quickcheckList);
	}
	
	
	private String encodeVehicleTable(VehicleInfoTable vehicleInfoTable){
		return JsonUtils.vehicleToJson(vehicleInfoTable);
	}
	
	/**
	 * Sets the NewDownLoad column of one vehicle row, and only after the database scan has
	 * finished.
	 */
	private void updateNewDownLoadFlag(boolean falg, String mVehicleId){
		
		if (dbScanned) {
			android.content.ContentValues values = new android.content.ContentValues();
			values.put("NewDownLoad", falg);
			dbHelper.update2("vehicle_info_table", values, "vehicleId=?", new String[]{mVehicleId});
		}
	}
	
	/**
	 * Returns its argument unchanged; the call is made for its side effect. It fills the current
	 * user's firstbind column from the stored bind flag: 0 gives "false", anything else "true".
	 * "NoField" first adds the column, "NullField" only fills it, and any other answer writes
	 * nothing. The lookup result must not be null.
	 */
	private String updateFirstBind(String firstBind){
		String result = null;
		String isUpdate = dbHelper.getFirstBind("user_info_table", "userName", AppConfig.currentUser.getUserName());
		int frontBind = prefs.getBindFlag();
		if (isUpdate.equals("NoField")){
			// SQLite rejects adding a column that already exists, so this runs only on the
			// "NoField" answer.
			dbHelper.execSql("alter table user_info_table add firstbind text");
			android.content.ContentValues values = new android.content.ContentValues();
			
			if (frontBind == 0) {
				values.put("firstbind", "false");
				dbHelper.update2("user_info_table", values, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				
			} else {
				values.put("firstbind", "true");
				dbHelper.update2("user_info_table", values, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				
			}
		
		} else if (isUpdate.equals("NullField")){
			android.content.ContentValues values = new android.content.ContentValues();
			
			if (frontBind == 0) {
				values.put("firstbind", "false");
				dbHelper.update2("user_info_table", values, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				
			} else {
				values.put("firstbind", "true");
				dbHelper.update2("user_info_table", values, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				
			}
		}
		result = firstBind;
		return result;
	}
	
	/**
	 * Any exception is only printed, so the returned params may lack the later fields; vcisn is
	 * put last and is the first to go missing.
	 */
	final  RequestParams buildInfoParams() {
		RequestParams params = new RequestParams();
		try {
			params.put("serviceno", new StringBuilder().append(
					AppConfig.msgCode26).toString());
			params.put("customerno",
					new StringBuilder().append(AppConfig.postalCode).toString());
			params.put("guid", prefs.getGuid());
			// The VCI serial is sent as given; updateFirstBind only updates the database on the
			// way.
			String vin = updateFirstBind(prefs.getVciSn());
			params.put("vcisn", vin);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}
	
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
	 * md5 is "0" when no bundle MD5 was stored, as set in initData.
	 */
	final RequestParams buildOtherMd5Params() {
		RequestParams params = new RequestParams();
		params.put("serviceno",
				new StringBuilder().append(AppConfig.msgCode18).toString());
		params.put("customerno",
				new StringBuilder().append(AppConfig.postalCode).toString());
		params.put("guid", prefs.getGuid());
		params.put("md5", bundleMd5);
		String vin = updateFirstBind(prefs.getVciSn());
		params.put("vcisn", vin);			
		return params;
	}
	
	/**
	 * Unlike buildInfoParams, exceptions here reach the caller.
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
	 * Uses a new client per call. The post is asynchronous, so this returns before the response
	 * arrives; mode tells UpdateResponseHandler which request it answers.
	 */
	public void postRequest(final int mode, RequestParams params) {
		
		DiagnosisLogger.logInfo("==OnlineUpdateFragment","=params="+params);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(AppConfig.servletUrl, params, new UpdateResponseHandler(
				this, mode));
	}
	
	
	
	/**
	 * Re-parses the user's Menu.xml. Each group gets the vehicles whose function name, in the
	 * current language, equals the group caption, counted as new (isNewOrUpdate) or update. Groups
	 * with no vehicles are dropped, and a vehicle matching no caption appears nowhere. Example: a
	 * group with three matching vehicles, two of them new, gets countNewLoad 2 and countUpLoad 1.
	 */
	private List buildGroupList(List mList){
		List l = new ArrayList();
		
		AppConfig.offlineMode = false;
		Map data =  new HashMap();
		
		
		Map strTable = StrTableLoader.loadStrTable(AppConfig.userName+"StrTable.txt");
        VehicleGroupParser parser = new VehicleGroupParser(strTable);
        List groupList = parser.parseGroups(AppConfig.userName+"Menu.xml");
        List newList = new ArrayList();

		for (int i = 0; i < groupList.size(); i++) {
			List tempList = new ArrayList();
			int count = 0;
			int count2 = 0;
			for (int j = 0; j < mList.size(); j++) {
				String functionName = "";
				// Any language value other than exactly "English" uses the Chinese name.
				if (StrTableLoader.language.equals("English")) {
					functionName = ((VehicleInfoTable) mList.get(j)).getFunctionEnglishName();
				} else {
					functionName = ((VehicleInfoTable) mList.get(j)).getFunctionChineseName();
				}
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
			if (tempList.size() != 0 ){
				newList.add((VehicleGroup) groupList.get(i));
			}
		}
		return newList;
	}
	
	/**
	 * Not cancelable by back or outside touch; the only way out is one of the two buttons.
	 */
	public void showCancelDialog() {
		TwoButtonDialogBuilder dialogBuilder = new TwoButtonDialogBuilder(context);
		dialogBuilder.setMessage(getString(R.string.intonet))
		   .setSecondButton(getString(R.string.bt_ok), new WifiSettingsClickListener(this))
		   .setFirstButton(getString(R.string.cancel), new CloseDialogClickListener2(this));
		updateDialog = dialogBuilder.create();
		updateDialog.setOwnerActivity((Activity) context);
		updateDialog.setCancelable(false);
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
	}

	/**
	 * Each call starts a new thread, so repeated calls run scans side by side.
	 */
	private void startScanThread(){
		
		FileCheckThread scanThread = new FileCheckThread(this);
		scanThread.start();
	}
	


	/**
	 * Walks three menu levels under the user's root: groups from Menu.xml, vehicles inside each
	 * group folder, and menus inside each vehicle folder. It saves one path-to-caption_id row per
	 * group, per vehicle and per leaf menu. Stored paths are relative to the root and end in "/":
	 * group "G", vehicle "V" and menu "M" give "G/", "G/V/" and "G/V/M/". importDownloadedFiles
	 * runs in the finally block. It follows even an early return or a parse failure, using
	 * whatever rows were saved by then.
	 */
	final void scanDatabase() {
		try {

			DiagnosisLogger.logDebug("==OnlineUpdateFragment", "==nc扫描数据库开始="+new Date(System.currentTimeMillis()));
			
			
			
			AppConfig.offlineMode = false;
			String root = AppConfig.userName;
	        
			
			String strTablePath = "StrTable.txt";
			String menuPath = "Menu.xml";
	     
	        Map strTable = StrTableLoader.loadStrTable(root+strTablePath);
	        VehicleGroupParser groupParser = new VehicleGroupParser(strTable);
	        List list = new ArrayList();
	        List groupList = groupParser.parseGroups(root+menuPath);
	        if (groupList == null) {
	            return;
	        }else{
	        	for (int i = 0; i < groupList.size(); i++) {
	        		DiagnosisLogger.logDebug("==OnlineUpdateFragment","==ns功能="+ ((VehicleGroup)groupList.get(i)).getCaption()+"="+new Date(System.currentTimeMillis()));
	        		
	        		Map  vehicleStrTable = new HashMap();
	    			List  vehicleList = new ArrayList();
	    			String fileHash = ((VehicleGroup)groupList.get(i)).getCaption_id();
	    			
	                // fullPath includes the root for file reads. newPath leaves it out because the
	                // saved rows are looked up later by the relative path.
	                String fullPath = root + ((VehicleGroup) groupList.get(i)).getPath() + "/";
	                String newPath = ((VehicleGroup) groupList.get(i)).getPath() + "/";
	                
	                savePathInfo(newPath, fileHash);
	                

	                
	                Map strTable1 = StrTableLoader.loadStrTable(fullPath+strTablePath);
	                VehicleParser vehicleParser = new VehicleParser(strTable1);
	                list = vehicleParser.parseVehicles(fullPath+menuPath);
	               
	                for (int j = 0; j < list.size(); j++) {
	                	DiagnosisLogger.logDebug("==OnlineUpdateFragment","==ns国家="+ ((Vehicle)list.get(j)).getCaption()+"="+new Date(System.currentTimeMillis()));
	        		
	            		AppConfig.offlineMode = false;
	            		vehicleStrTable = new HashMap();
	        			vehicleList = new ArrayList();

	        			String vehicleHash = ((Vehicle)list.get(j)).getCaption_id();
	        			String vehicleFullPath = fullPath + ((Vehicle)list.get(j)).getPath() + "/";
	        			
	        			// Vehicle folders whose path contains "All/" get no row and are not
	        			// walked.
	        			if (!vehicleFullPath.contains("All/")){
	        					String vehicleNewPath = newPath + ((Vehicle)list.get(j)).getPath() + "/";
	        				
	        					savePathInfo(vehicleNewPath, vehicleHash);
	                        
	        					Map strTable2 = StrTableLoader.loadStrTable(vehicleFullPath+strTablePath);
	        					MenuParser menuParser = new MenuParser(strTable2);
	        					List vehicleGroupList = menuParser.parseMenus(vehicleFullPath+menuPath);
	                         
	        					for (int k = 0; k < vehicleGroupList.size(); k++) {
	        						DiagnosisLogger.logDebug("==OnlineUpdateFragment","==ns国家="+ ((Menu)vehicleGroupList.get(k)).getCaption()+"="+new Date(System.currentTimeMillis()));
	        		        		
	        						Menu vehicleGroup = (Menu)vehicleGroupList.get(k);
	        						if (vehicleGroup != null) {
                                        // Only menus without children and with a path are saved.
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
			importDownloadedFiles();
		}
	}
	
	
	/**
	 * Saves one row per call; nothing here checks for an existing row with the same path.
	 */
	private void savePathInfo(String filePath, String mto_id){
		PathInfoTable tm = new PathInfoTable();
		tm.setMpath(filePath);
		tm.setMtoid(mto_id);
		dbHelper.save(tm);
	}
	
	/**
	 * Keeps the version already stored for this vehicle. A stored "0" or "" means not installed,
	 * so the row gets version "0" and is marked as a new download. showOrHide is always true.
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
		String version = dbHelper.getBrandVersion("vehicle_info_table", "vehicleId", mvehicleNum);
		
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
	 * For each raw entry, resolves the function, country and brand caption ids from the first
	 * three path segments, using the rows saved by scanDatabase. The vehicle is saved only if its
	 * folder exists under the user's root. Example: path "G/V/B" is looked up as "G/", "G/V/" and
	 * "G/V/B/". An entry with fewer than eight fields or fewer than three path segments throws,
	 * sends message 9, and the loop goes on. The finally block always sets dbScanned and sends
	 * message 0.
	 */
	private void importDownloadedFiles() {
		try {
			long i = 0 ;
			if (!AppConfig2.rawVehicleEntries.isEmpty()) {
				Set<String> keys = AppConfig2.rawVehicleEntries.keySet();
				for (String key: keys) {
					try {
						DiagnosisLogger.logInfo("==OnlineUpdateFragment", "key: " + key+ "  value: " + (String)AppConfig2.rawVehicleEntries.get(key));
						String[] tmptms = ((String)AppConfig2.rawVehicleEntries.get(key)).split("&#");
						String buyStatus = tmptms[1];
						String IsIntelligent = tmptms[7];
						String path = tmptms[2];
						String[] tempPath = path.split("/");
						String function = (String) DbQueries.queryPathToMtoidMap(null, dbHelper, tempPath[0]+"/").get("mtoid");
						String country = (String) DbQueries.queryPathToMtoidMap(null, dbHelper, tempPath[0]+"/"+tempPath[1]+"/").get("mtoid");
						String brand = (String) DbQueries.queryPathToMtoidMap(null, dbHelper, tempPath[0]+"/"+tempPath[1]+"/"+tempPath[2]+"/").get("mtoid");
						DiagnosisLogger.logDebug("==OnlineUpdateFragment","==ns添加品牌="+ tmptms[5]+"="+new Date(System.currentTimeMillis()));
						// The progress count advances for every entry that resolves, including
						// those whose folder is missing.
						i++;
						Message message = new Message();
						
						message.obj = i;
						CustomProgressBar.instance.progressHandler.sendMessage(message);
						
						// The folder is checked and stored with the root prefix and a trailing
						// "/".
						path = AppConfig.userName + path + "/";
						
						File tempPathFile = new File(path);
						if (tempPathFile.exists()) {
							saveVehicleInfo(key, function, country, brand, path, IsIntelligent, buyStatus);
						}
					} catch (Exception e) {
						DiagnosisLogger.logInfo("==OnlineUpdateFragment","=异常keyString="+key);
						handler.sendEmptyMessage(9);
					}
					
				}
			}
			DiagnosisLogger.logDebug("==OnlineUpdateFragment", "==ns扫描数据库结束="+new Date(System.currentTimeMillis()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbScanned = true;
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Writes the raw vehicle map's toString, AES-encrypted with the default key, under
	 * vehicleEntriesKey in the Config file. Returns false when the write fails or throws.
	 */
	final boolean saveVehicleEntries() {
		boolean saved = false;
		try {
			saved = FileUtils2.writeStringToFile(AesUtil.encryptAes(AppConfig2.rawVehicleEntries.toString(), AppConfig.defaultCipherKey),
					AppConfig2.vehicleEntriesKey, AppConfig.rootPath + "Config");
			if (!saved) {
				DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==保存文件失败");
			}
		} catch (Exception e) {
			DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==保存文件失败");
			e.printStackTrace();
		}
		return saved;
	}
	
	private void showErrorDialog(String message){
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setGravity2(Gravity.LEFT);
		builder.setTitle(getResources().getString(R.string.Tip));
	
		builder.setMessage(message);
		
		builder.setButton(getResources().getString(R.string.bt_ok), new CloseProgressDialogClickListener(this));
		// messageDialog is shared with showUpdateConfirm; the later call replaces the reference
		// without dismissing the earlier dialog.
		messageDialog = builder.create();
		messageDialog.setOwnerActivity(getActivity());
		messageDialog.setCancelable(false);
		messageDialog.show();
		
	}
	
	private void showUpdateConfirm(ZipInfo zipInfo) {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setTitle(getResources().getString(R.string.Tip));
		builder.setMessage(getString(R.string.downloadPrompt));
		
		builder.setButton(getResources().getString(R.string.bt_ok), new StartDownloadClickListener(this, zipInfo));
		
		messageDialog = builder.create();
		messageDialog.setOwnerActivity(getActivity());
		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	private void showConfirmDialog(String message, boolean flag) {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
		builder.setTitle(getResources().getString(R.string.Tip));
		builder.setMessage(message);
		builder.setButton(getResources().getString(R.string.bt_ok), new VersionNoteClickListener(this, flag));
		confirmDialog = builder.create();
		confirmDialog.setOwnerActivity(getActivity());
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}

	private void showNoticeDialog(String message) {
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(getActivity());
		builder.setTitle(getResources().getString(R.string.Tip));
		builder.setMessage(message);
		builder.setSecondButton(getResources().getString(R.string.ok), new NoticeConfirmClickListener(this));
		builder.setFirstButton(getResources().getString(R.string.cancels), new NoticeCancelClickListener(this));
		errorDialog = builder.create();
		errorDialog.setOwnerActivity(getActivity());
		errorDialog.setCancelable(false);
		errorDialog.show();
	}
	
	/**
	 * Header button codes: 0 start, 1 pause while downloading, 2 restore when done, 4 continue
	 * while waiting, and 3, 5 and 6 reinstall. Other values leave the button as it was. statusText
	 * exists only after addHeaderView has inflated the header.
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
	
	private RequestParams buildParams(final String bData) {
		RequestParams params = new RequestParams();
		params.put("serviceno",
				new StringBuilder().append(AppConfig.msgCode14).toString());
		params.put("customerno",
				new StringBuilder().append(AppConfig.postalCode).toString());
		params.put("guid", prefs.getGuid());
		params.put("data", bData);
		return params;
	}
	
	private void showRetryDialog(int mode) {
		
        DialogHelper.showConfirm(context, getResources().getString(R.string.tips)
        		, context.getResources().getString(R.string.serverError2)
        		, context.getResources().getString(R.string.retry)
        		, new ButtonActionClickListener(this, mode));
        
	}



	List vehicleList;

	/**
	 * index is into groupList, with the header offset already removed by the caller; the same
	 * index selects the row's state map in the adapter.
	 */
	private void openGroupActivity(int index) {

		if (!canDownload) {
			showErrorDialog(getString(R.string.notLogin));
		} else {
			
			List vehicleList = ((VehicleGroup) groupList.get(index)).getListVehicleInfoTables();
			LoadIntentInfo loadIntentInfo = new LoadIntentInfo();
			Map mapPosition = adapter.getPositionState(index);
			loadIntentInfo.setList(vehicleList);
			loadIntentInfo.setMapState(mapPosition);
			Intent intent = new Intent();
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

	OnlineUpdateFragment$OnlineLoadAdapter adapter;
	
	/**
	 * The receiver registered here is unregistered in onDestroy, and the two must stay paired.
	 */
	@Override
	@SuppressLint("UseSparseArrays")
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_online_load, null);
		ViewUtils.inject(this, view);
		initEmptyView(view);
		downloadManager = DownloadService.getDownloadManager(getActivity().getApplicationContext());
		listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.ic_divide_line_height));
		downloadReceiver = new DownloadStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentelor.mds.downloadbrocast");
		context.registerReceiver(downloadReceiver, filter);
		dbHelper = DatabaseOperator.getInstance(context);
		return view;
	}
	

	@Override
	public void initView() {
		downloadLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);

	}

	/**
	 * Reads the stored menu and bundle MD5s, defaulting to "0" when missing or empty, then picks
	 * the VCI serial. The last entry with masterstatus "1" wins, since the loop does not break;
	 * otherwise the first entry is used. Example: statuses "0", "1", "1" keep the third serial.
	 * Exceptions are ignored, so a failed bundle read also skips the VCI choice and the dialog or
	 * message 10.
	 */
	@Override
	public void initData(Bundle bundle) {
		AppConfig.hasMasterVci = false;
		groupList = new ArrayList();
		tempList = new ArrayList();
		pendingList = new ArrayList();
		binInfos = new ArrayList();
		vehicleList = new ArrayList();
		try {
			// If this read throws, menuMd5 stays null rather than "0".
			menuMd5 = FileUtils2.readStringFromFile(AppConfig.rootPath + "Config", AppConfig2.menuMd5Key);
			if (menuMd5 == null || "".equals(menuMd5)) {
				menuMd5 = "0";
			}
			DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==菜单md5==" + menuMd5);
		} catch (Exception e) {
		}
		try {
			bundleMd5 = FileUtils2.readStringFromFile(AppConfig.rootPath + "Config", AppConfig2.bundleMd5Key);
			if (bundleMd5 == null || "".equals(bundleMd5)) {
				bundleMd5 = "0";
			}
			List vciList = new ArrayList();
			vciList = NetworkUtils.queryVciList(context);
			if (vciList.size() != 0) {
				for (int i = 0; i < vciList.size(); i++) {
					if (((Map) vciList.get(i)).get("masterstatus").equals("1")) {
						AppConfig.hasMasterVci = true;
						prefs.setVciSn((String) ((Map) vciList.get(i)).get("vcisn"));
					}
				}
				if (!AppConfig.hasMasterVci) {
					prefs.setVciSn((String) ((Map) vciList.get(0)).get("vcisn"));
				}
			}
			if (prefs.getSelectedVci().equals("0")) {
				showNoticeDialog(getResources().getString(R.string.noRegister));
			} else {
				handler.sendEmptyMessage(10);
			}
		} catch (Exception e) {
		}
	}

	HttpHandler$State downloadState = HttpHandler$State.WAITING;
	
	/**
	 * Header state, in the codes of updateStatusView.
	 */
	int updateStatus = 0;

	
	/**
	 * Acts as a toggle on the header state. 0 adds every bin; 3, 5 or 6 resume every bin the
	 * manager already knows; 4 cancels them all and moves to 3; 1 and 2 do nothing. After adding
	 * or resuming, the state becomes 1 as soon as one bin starts, and 4 only when every bin is
	 * waiting. Example: three bins all WAITING end with state 4. If the second starts, the third's
	 * WAITING finds index 1, not 2, so the state stays 1.
	 */
	public void startDownloads() {
		
		
		
		if (updateStatus == 0) {
			
			DownLoadData data = new DownLoadData();
			data.setGroupPosition(-1);

			int index = 0;
			for (int i = 0; i < binInfos.size(); i++) {
			
				try {
					HttpHandler$State state = downloadManager.addBin(((BinInfo)binInfos.get(i)).getDownloadurl(), 
							((BinInfo)binInfos.get(i)).getURLVer(), ((BinInfo)binInfos.get(i)).getSDKBINVer(), ((BinInfo)binInfos.get(i)).getAPPBINVer(), ((BinInfo)binInfos.get(i)).getPCBVer(), 
							((BinInfo)binInfos.get(i)).getBINType(), true, true, null, data).getState();
					switch (state) {
					case WAITING:
						// index counts only waiting results, so this holds only when every earlier
						// bin was waiting too; a bin that throws DbException also prevents it.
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

			List tmpList = downloadManager.getBinInfos();
			int index = 0;
			for (int i = 0; i < tmpList.size(); i++) {
			
				try {
					downloadManager.resumeBin((BinInfo)tmpList.get(i), null, downloadData);
					switch (((BinInfo)tmpList.get(i)).getState()) {
					
					case WAITING:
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
			List tmpList = downloadManager.getBinInfos();
			for (int i = 0; i < tmpList.size(); i++) {
			
				try {
					downloadManager.cancelBin((BinInfo)tmpList.get(i));
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			updateStatus = 3;
			updateStatusView(updateStatus);
		}
	}
	
	final void handleVersionResult(String selectedVci){
		if (selectedVci.equals("0")) {
			showNoticeDialog(getResources().getString(R.string.noRegister));
		} else {
			showConfirmDialog(getString(R.string.serverVersionNote2), false);
		}
	}
	
	/**
	 * The header must be added before setAdapter, since ListView on older platform versions
	 * rejects addHeaderView after an adapter is set. The loading dialog is dismissed on both the
	 * normal and the exception path. An empty list with no header leads to the registration notice
	 * or the version note.
	 */
	final void setupAdapter(){
		try {
			addHeaderView();
			adapter = new OnlineUpdateFragment$OnlineLoadAdapter(this, context, groupList);
			listView.setAdapter(adapter);
			LoadingDialog.dismissDialog();
			if (!headerEnabled && (groupList == null || groupList.size() == 0)) {
				String selectedVci = prefs.getSelectedVci();
				handleVersionResult(selectedVci);
			}
		} catch (Exception e) {
			LoadingDialog.dismissDialog();
		}
	}
	
	/**
	 * Does nothing unless headerEnabled is set and the fragment is attached. statusText is the
	 * header's downloadSizeText view, the same view the group rows use for their state button.
	 */
	private void addHeaderView() {
		if (headerEnabled){
			if (isAdded()) {
				View headerView = (LayoutInflater.from(getActivity()))
						.inflate(R.layout.online_item_layout, null);
				
				TextView nameText = (TextView) headerView.findViewById(R.id.downloadStatusText);
				TextView sizeText = (TextView) headerView.findViewById(R.id.itemTitle);
				statusText = (TextView)headerView.findViewById(R.id.downloadSizeText);
				statusText.setOnClickListener(new NetworkCheckClickListener2(this));
				nameText.setText(getString(R.string.upgrades));
				sizeText.setText(getString(R.string.elect));
				headerView.findViewById(R.id.itemArrow).setVisibility(View.GONE);
				ImageView imageView = (ImageView) headerView.findViewById(R.id.itemPicture);
				updateStatus = NetworkUtils.getUpdateStatus(downloadManager);
				updateStatusView(updateStatus);
				imageView.setImageResource(R.drawable.follow_btn_xmodel);
				listView.addHeaderView(headerView, null, true);
			}
		}
	}
	
	/**
	 * Only request code 300 is handled. Result 1 stores configFileName under the menu MD5 key,
	 * then saves the first-bind flag and starts the scan. Result 2 offers a retry with mode 3.
	 * Result 3 replaces this screen with a fresh OnlineUpdateFragment at index 1.
	 */
	@Override
	@SuppressLint("CommitPrefEdits")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 300) {
			switch (resultCode) {
			case 1:
				try {
					
					if (isAdded()) {
						Toast.makeText(getActivity(), getString(R.string.md5Write), Toast.LENGTH_SHORT).show();
					}
					try {
						boolean status = FileUtils2.writeStringToFile(configFileName, AppConfig2.menuMd5Key, AppConfig.rootPath + "Config");
						// A false result only shows a toast; the scan still starts.
						if (!status) {
							
							if (isAdded()) {
								Toast.makeText(getActivity(), getString(R.string.md5Write2), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A thrown exception skips the first-bind save and the scan.
						break;
					}
				} catch (Exception e) {
					break;
				}
				try {
					String result = AppConfig.currentUser.getUserName()+","+"true";
					prefs.saveFirstBind(result);
					
					startScanThread();
				} catch (Exception e) {
					
				}
				break;
			case 2:
				showRetryDialog(3);
				break;
			case 3:
				DiagnosisLogger.logDebug("==OnlineUpdateFragment", "====3=====");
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
	 * All tracked activities are finished before the login screen starts.
	 */
	final void logoutToLogin(){
		C90Application.getInstance().finishAll();
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		getActivity().finish();
    }
	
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
			
				// The status is read twice, so a change between the calls can reach the last
				// branch.
				if (NetworkUtils.getNetworkStatus(getActivity()) == 0) {
					showCancelDialog();
				} else if (NetworkUtils.getNetworkStatus(getActivity()) == 1) {
					handler.sendEmptyMessage(1);
				} else {
					DialogHelper.showConfirm(getActivity(), getResources().getString(R.string.unInternet)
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
	 * With the header, row 0 opens the device list and other rows map to group position minus one.
	 * Device states come from the manager's bins when it has any, keyed by index in the manager's
	 * list: CANCELLED or FAILURE 3, WAITING 4, LOADING or STARTED 1, SUCCESS 2. Otherwise every
	 * entry in binInfos starts at 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (headerEnabled){
			if (position == 0) {
				LoadIntentInfo loadIntentInfo = new LoadIntentInfo();
				Map mapTmp = new HashMap();
				if (downloadManager.getBinInfos().size() != 0){
					for (int i = 0; i < downloadManager.getBinInfos().size(); i++) {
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
				bundle.putInt("groupPosition", position);
				bundle.putString("functionName", getString(R.string.elect));
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				openGroupActivity(position - 1);
			}
		} else {
			openGroupActivity(position);
		}
	}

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
	
	public void postWithCallback(final RequestParams params,  final int mode, final DownLoadMessage dlm, final List listDownload, final Map downloadMap, final List downloadList){
		
		AsyncHttpClient client = new AsyncHttpClient();
		DiagnosisLogger.logInfo("==OnlineUpdateFragment","=params="+params);
		client.post(AppConfig.servletUrl, params,new UpdateResponseHandler2(this, mode, listDownload, downloadList, downloadMap, dlm));
	}

	
	/**
	 * groupPosition is the ListView row, header included. The state map index drops the header
	 * offset. updateGroupContent and updateChildView take the row itself because they address
	 * visible ListView children. Only WAITING (4) and STARTED (1) are handled.
	 */
	final void onDownloadStateChanged(DownloadInfo downLoadInfo, int groupPosition, int childPosition) {
		switch (downLoadInfo.getState()) 
		{
		case WAITING:
			if (headerEnabled) {
				adapter.updateState(groupPosition-1, childPosition, 4);
				adapter.updateGroupContent(listView, (Map)adapter.listState.get(groupPosition-1), groupPosition);
			} else {
				adapter.updateState(groupPosition, childPosition, 4);
				adapter.updateGroupContent(listView, (Map)adapter.listState.get(groupPosition), groupPosition);
			}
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

}
