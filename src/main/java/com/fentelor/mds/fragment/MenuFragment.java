/*
 * Shows the vehicle groups read from the user's top-level Menu.xml. On a background thread, it
 * walks the nested menu files to fill the database with path, brand and vehicle rows. createView,
 * initView and initData build the list. startLoading shows the loading dialog and starts
 * MenuLoadThread, which runs loadMenuTree when the menu-loaded preference is unset and then posts
 * message 5 to MenuHandler. onActivityResult handles request code 200 by recording keys and
 * loading, and request code 400 from the brand screen. The handler, the dialogs and several
 * package-private fields are shared with the helper listeners and thread in this package.
 */
package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.ChooseBrandActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.adapter.MainAdapter;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.VehicleListUpdateThread;
import com.fentelor.mds.dialog2.ProjectListDialog;
import com.fentelor.mds.model.BrandInfoTable;
import com.fentelor.mds.model.PathInfoTable;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.sort.CharacterParser;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.DbQueries;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.ProtocolUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Layout elements
	 */

	@ViewInject(R.id.lv_menu_list)
	ListView listView;
	@ViewInject(R.id.caricon_menu)
	private ImageView topIcon;
	@ViewInject(R.id.iv_menu_back)
	private ImageView bottomIcon;
	@ViewInject(R.id.menu_icon_LinearLayout)
	private LinearLayout homeLayout;
	@ViewInject(R.id.ll_menu_infolist_open)
	private LinearLayout projectLayout;

	/**
	 * MenuHandler replaces this adapter when message 5 arrives, so it is package-private.
	 */
	MainAdapter adapter;
	private DatabaseOperator database;
	/**
	 * Holds the groups whose display value is "show"; onItemClick reads it by list position.
	 */
	private List vehicleGroups = new ArrayList();

	/**
	 * Package-private so that ConfirmClickListener can dismiss it after opening the device info
	 * screen.
	 */
	ConfirmDialog confirmDialog = null;
	String brandName, brandId;
	private TwoButtonDialog optionDialog;
	/**
	 * Folder of the leaf menu currently walked in loadMenuTree. resolveChildMenus builds its child
	 * file paths from it, so it must be set before that call.
	 */
	private String currentMenuPath = "";
	/**
	 * Time of the last accepted click, which onClick uses to drop repeated clicks.
	 */
	private long lastClickTime;
	/**
	 * Receives the results of MenuLoadThread, VehicleListUpdateThread and the retry button, and
	 * runs them on the looper of the thread that created the fragment.
	 */
	Handler handler = new MenuHandler(this);
	/**
	 * Set in createView; onActivityResult reaches the activity through it for a toast.
	 */
	public static MenuFragment instance;

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_menulist, null);
		ViewUtils.inject(this, view);
		// Must follow inject, because setupHeader uses the injected icon fields.
		setupHeader(view);
		instance = this;
		projectLayout.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void initView() {
		listView.setOnItemClickListener(this);
		homeLayout.setOnClickListener(this);
		projectLayout.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		database = DatabaseOperator.getInstance(context);
		// Reads the group list from files only; the database rows are written later by
		// loadMenuTree.
		List groups = loadVehicleGroups();
		adapter = new MainAdapter(context, groups, AppConfig.userName);
		listView.setAdapter(adapter);
	}

	/**
	 * 从菜单文件中读取车系名称
	 */
	final List loadVehicleGroups() {
		// The same list object is returned and given to the adapter, so clearing it first makes
		// each call replace the contents rather than append.
		vehicleGroups.clear();
		Map menuTable = new HashMap<String, String>();
		// Captions come from <userName>StrTable.txt and structure from <userName>Menu.xml; the
		// user name is joined to the file name with no separator.
		menuTable = StrTableLoader.loadStrTableFromFile(AppConfig.userName
				+ "StrTable.txt");
		VehicleGroupParser groupParser = new VehicleGroupParser(menuTable);
		List groupList = new ArrayList();
		groupList = groupParser.parseGroups(AppConfig.userName + "Menu.xml");
		for (int i = 0; i < groupList.size(); i++) {
			// Only groups whose display value is exactly "show" are kept.
			if (((VehicleGroup) groupList.get(i)).getDisplay().equals("show")) {
				vehicleGroups.add(((VehicleGroup) groupList.get(i)));
			}
		}
		return vehicleGroups;
	}

	/**
	 * Walks four levels of Menu.xml files under the user folder: typed groups, vehicle groups,
	 * vehicles and leaf menus. It saves a path row at each level, and brand and vehicle rows for
	 * each leaf that has both the car type file and the auth file. Runs on MenuLoadThread. Any
	 * exception stops the whole walk, dismisses the loading dialog and clears the menu-loaded
	 * flag, so the next startLoading walks again.
	 */
	final void loadMenuTree() {
		try {
			CharacterParser characterParser = CharacterParser.getInstance();
			Map adGroupTable = new HashMap();
			VehicleGroupParser groupParser = new VehicleGroupParser(
					adGroupTable);
			List adGroupList = new ArrayList();
			adGroupList = groupParser
					.parseTypedGroups(AppConfig.userName + "Menu.xml");
			for (int i = 0; i < adGroupList.size(); i++) {
				// Example: user name "U" and group path "Asia" give "UAsia/", which prefixes every
				// file path below.
				String adGroupPath = AppConfig.userName
						+ ((VehicleGroup) adGroupList.get(i)).getPath() + "/";
				String adGroupCaption = (((VehicleGroup) adGroupList.get(i)))
						.getCaption();
				Map groupTable = new HashMap();
				VehicleGroupParser vehicleGroupParser = new VehicleGroupParser(
						groupTable);
				List vehicleGroups = new ArrayList();
				vehicleGroups = vehicleGroupParser.parseGroups(adGroupPath
						+ "Menu.xml");
				// A missing group list ends the whole walk, not just this typed group.
				if (vehicleGroups == null) {
					return;
				}

				for (int j = 0; j < vehicleGroups.size(); j++) {
					// car series
					Map vehicleGroupTable = new HashMap();
					List vehicleGroupList = new ArrayList();
					String vehicleGroupCaption = ((VehicleGroup) vehicleGroups
							.get(j)).getCaption();
					String vehicleGroupPath = adGroupPath
							+ ((VehicleGroup) vehicleGroups.get(j)).getPath()
							+ "/";
					// The protocol path leaves out the user and typed-group prefixes. It is saved
					// as the key that onItemClick later builds from the same group path.
					String vehicleProtocolPath = ((VehicleGroup) vehicleGroups
							.get(j)).getPath() + "/";
					savePath(vehicleProtocolPath, vehicleGroupCaption);

					VehicleParser vehicleParser = new VehicleParser(
							vehicleGroupTable);

					List vehicleList = vehicleParser.parseVehicles(vehicleGroupPath
							+ "Menu.xml");
					for (int k = 0; k < vehicleList.size(); k++) {
						AppConfig.vehicleFlag = false;
						Map vehicleTable = new HashMap();
						List vehicles = new ArrayList();
						String vehicleCaption = ((Vehicle) vehicleList.get(k))
								.getCaption();
						String vehicleLibPath = vehicleGroupPath
								+ ((Vehicle) vehicleList.get(k)).getPath()
								+ "/";
						// Vehicle folders whose path contains "All/" are skipped and get no path,
						// brand or vehicle rows.
						if (vehicleLibPath.contains("All/")) {
							continue;
						} else {
							String vehiclePath = vehicleProtocolPath
									+ ((Vehicle) vehicleList.get(k)).getPath()
									+ "/";
							savePath(vehiclePath, vehicleCaption);

							MenuParser menuParser = new MenuParser(vehicleTable);
							List menus = menuParser.parseMenus(vehicleLibPath
									+ "Menu.xml");

							for (int t = 0; t < menus.size(); t++) {
								String[] temp = new String[] { "", "", "" };
								Map childFuncName = new HashMap();
								List childList = new ArrayList();
								final Menu menu = ((Menu) menus.get(t));
								// Only leaf menus, those with no children, are expanded at this
								// level, and only when they have a path.
								if (menu != null
										&& (menu.getChilds() == null || menu
												.getChilds().size() == 0)) {
									if (menu.getPath() != null) {
										String absoluteMenuPath = vehicleLibPath 
												+ menu.getPath()
												+ "/";
										// Set before resolveChildMenus below, which reads it to
										// find the child menu files.
										currentMenuPath = absoluteMenuPath;
										savePath(
												vehiclePath + menu.getPath()
														+ "/", menu.getCaption());
										File carTypeFile = new File(
												absoluteMenuPath
														+ AppConfig2.carTypeFileName);
										File etrieveryFile = new File(
												absoluteMenuPath
														+ AppConfig2.authFileName);
										// Both files must exist; otherwise the leaf keeps only its
										// path row.
										if (carTypeFile.exists()
												&& etrieveryFile.exists()) {
											List tpyeFile = AppConfig2
													.readTabSeparatedLines(carTypeFile);
											// The first line is split on commas. For "a,b,c",
											// str[1] "b" is the language type and str[2] "c" is
											// the firm version read below. An empty file, or a
											// line with fewer than two fields, throws and ends the
											// walk.
											String face = (String) tpyeFile
													.get(0);
											String[] str = face.split(",");
											String langueageType = str[1];
											String brandKey = menu.getCaption();
											// The crypto config is loaded as part of the log
											// argument, so the call runs every time this line
											// runs.
											DiagnosisLogger
													.logDebug(
															"==SMainFragment",
															"==key_status="
																	+ ProtocolUtil
																			.loadCryptoConfig(
																					context,
																					absoluteMenuPath));

											Map vehicleItemsTable = StrTableLoader
													.loadStrTable(absoluteMenuPath
															+ "StrTable.txt");
											MenuParser vehicleItemsParser = new MenuParser(
													vehicleItemsTable, menu);

											List vehicleItems = vehicleItemsParser
													.parseMenus(absoluteMenuPath
															+ "Menu.xml");
											// Expands the leaf's items into their child menus,
											// using currentMenuPath.
											resolveChildMenus(vehicleItems);
											if (!AppConfig2.rawVehicleEntries
													.isEmpty()) {
												for (String modelKey : AppConfig2.rawVehicleEntries
														.keySet()) {
													// Every entry is split on "&#" before its key is
													// checked. Field 1 becomes the purchase status and
													// field 7 the auto flag. An entry with fewer than
													// eight fields throws and ends the walk.
													String[] protocol = AppConfig2.rawVehicleEntries
															.get(modelKey)
															.split("&#");
													String isBuy = protocol[1];
													String firmVersion = str[2];
													String auto = protocol[7];
													// Only the entry whose key equals the language type
													// saves a vehicle row.
													if (modelKey
															.equals(langueageType)) {
														saveVehicle(
																langueageType,
																vehicleGroupCaption,
																vehicleCaption,
																brandKey,
																absoluteMenuPath,
																auto, isBuy,
																firmVersion);
													}
												}

											}

											for (int l = 0; l < vehicleItems
													.size(); l++) {
												String display = "";
												Menu vehicle = ((Menu) vehicleItems
														.get(l));
												String vehicleItemCaption = vehicle
														.getCaption();
												String chinese = characterParser
														.getSelling(vehicleItemCaption);
												// Flags "0", "1" and "2" are copied as the display
												// value; any other flag leaves it empty.
												if (vehicle.getFlag().equals(
														"2")) {
													display = "2";
												} else if (vehicle.getFlag()
														.equals("0")) {
													display = "0";
												} else if (vehicle.getFlag()
														.equals("1")) {
													display = "1";
												}
												// Brand rows get an empty path and are keyed by the
												// language type.
												saveBrand(langueageType,
														vehicleItemCaption,
														chinese, "", display);

											}

										}
									}
								}
							}

						}

					}

				}

			}
		} catch (Exception e) {
			// The catch wraps the whole walk, so rows saved before the failure stay in the
			// database.
			e.printStackTrace();
			LoadingDialog.dismissDialog();
			prefs.setMenuLoaded(false);
		}
	}

	/**
	 * Recurses through menus that have children. For each leaf with a path, it parses the leaf's
	 * StrTable.txt and Menu.xml under currentMenuPath and attaches the result as the leaf's
	 * children. Children attached here are not descended into during the same call, because the
	 * loop moves on to the next sibling.
	 */
	public void resolveChildMenus(List menus) {
		for (int i = 0; i < menus.size(); i++) {
			Menu menu = ((Menu) menus.get(i));
			if (menu != null) {
				if ((menu.getChilds() != null && menu.getChilds().size() != 0)
						|| menu.getPath() == null) {
					if (menu.getChilds() != null) {
						resolveChildMenus(menu.getChilds());
					}
				} else {
					String childPath = menu.getPath();
					Map funChildTable = StrTableLoader
							.loadStrTable(currentMenuPath + childPath + "/"
									+ "StrTable.txt");
					MenuParser childmParser = new MenuParser(funChildTable,
							menu);
					List childMenus = childmParser.parseMenus(currentMenuPath
							+ childPath + "/" + "Menu.xml");
					menu.setChilds(childMenus);
				}
			}
		}

	}

	/**
	 * Runs the vehicle list update on a worker thread; the result comes back through the handler.
	 */
	void runInBackground(Context ctx, String brandId, String type,
			String brandName, boolean flag) {
		LoadingDialog.showDialog(ctx, getString(R.string.dataLoading),
				false, false, null);
		// The updater posts its result codes to the handler. The loading dialog stays up until
		// MenuHandler dismisses it.
		VehicleListUpdateThread updater = new VehicleListUpdateThread(ctx,
				brandId, type, brandName, handler, flag);
		Thread thread = new Thread(updater);
		thread.start();
	}

	/**
	 * Shows the loading dialog and starts MenuLoadThread. The database is fetched again because
	 * that thread saves rows through it. MenuHandler dismisses the dialog on message 5, and
	 * loadMenuTree dismisses it on failure.
	 */
	final void startLoading() {
		database = DatabaseOperator.getInstance(context);
		LoadingDialog.showDialog(context, getString(R.string.dataLoading),
				false, false, null);
		MenuLoadThread loader = new MenuLoadThread(this);
		loader.start();
	}

	/**
	 * 设置Head icon
	 */
	private void setupHeader(View view) {
		TextView barName = (TextView) view.findViewById(R.id.tv_topbar_header);
		barName.setText(getString(R.string.t_txt_menu));

		topIcon.setVisibility(View.VISIBLE);
		topIcon.setImageResource(R.drawable.header_caricon);

		bottomIcon.setVisibility(View.VISIBLE);
		bottomIcon.setImageResource(R.drawable.header_back);

	}

	/**
	 * Shows a dialog whose retry button posts type as a handler message code and whose other
	 * button closes the loading dialog. The calls here all pass 1, so retry makes MenuHandler
	 * start the vehicle list update.
	 */
	public void showErrorDialog(int type) {
		final int messageType = type;
		TwoButtonDialogBuilder twoBuilder2 = new TwoButtonDialogBuilder(context);
		twoBuilder2.setMessage(getString(R.string.t_txt_waiting_fordown))
				.setSecondButton(getString(R.string.bt_re_try),
						new RetryClickListener(this, messageType))
				.setFirstButton(getString(R.string.bt_diss),
						new LoadingDismissClickListener(this));
		optionDialog = twoBuilder2.create();
		optionDialog.setOwnerActivity(getActivity());
		optionDialog.setCancelable(false);
		// Cancelling and outside touches are disabled, so the dialog closes only through its
		// buttons.
		optionDialog.setCanceledOnTouchOutside(false);
		optionDialog.show();

	}

	@Override
	public boolean handleBackPressed() {
		return true;
	}

	/**
	 * Asks the user to open the device info screen.
	 */
	final void showConfirmDialog() {
		ConfirmDialogBuilder confirmBuilder = new ConfirmDialogBuilder(context);
		confirmBuilder.setMessage(getString(R.string.callBackWarning));
		confirmBuilder.setButton(getResources().getString(R.string.bt_yes),
				new ConfirmClickListener(this));
		// Stored in the field so that ConfirmClickListener can dismiss it; cancelling is disabled,
		// leaving the yes button as the way out.
		confirmDialog = confirmBuilder.create();
		confirmDialog.setOwnerActivity(getActivity());
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}

	/**
	 * Switches content only when the host is MainActivity; any exception from the switch is
	 * swallowed.
	 */
	private void showFragment(Fragment fragment, int position) {
		try {

			if (getActivity() == null || !(getActivity() instanceof MainActivity)) {
				return;
			}
			((MainActivity) getActivity()).getSlidingMenu().showContent();
			((MainActivity) getActivity()).switchContent(fragment, position);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 200, result 1 records the menu and vehicle MD5 keys in the Config file
		// and starts the menu load. Result 2 clears the menu-loaded flag and offers a retry.
		if (requestCode == 200) {
			switch (resultCode) {
			case 1:
				Toast.makeText(instance.getActivity(),
						getString(R.string.menuUpdateSuccessful),
						Toast.LENGTH_SHORT).show();
				try {
					// A failed write only shows a toast; the load still starts below.
					boolean success3 = FileUtils2.writeStringToFile(
							AppConfig.status, AppConfig2.menuMd5Key,
							AppConfig.rootPath + "Config");
					if (!success3) {
						Toast.makeText(context,
								getString(R.string.menuUpdateFailed),
								Toast.LENGTH_SHORT).show();
					}
					boolean success4 = FileUtils2.writeStringToFile(
							AppConfig.statusCode, AppConfig2.vehicleMd5Key,
							AppConfig.rootPath + "Config");
					if (!success4) {
						Toast.makeText(context,
								getString(R.string.vehicleMd5KeyFailed),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// User state is saved as "<userName>,true", the same format MenuHandler writes for
				// message 4.
				prefs.saveUserState(AppConfig.currentUser.getUserName() + ","
						+ "true");
				startLoading();
				break;
			case 2:
				// Cleared so that a later startLoading walks the menu files again.
				prefs.setMenuLoaded(false);
				showErrorDialog(1);
				break;
			default:
				break;
			}
		}

		else if (requestCode == 400) {
			// Result 1 from the brand screen, which onItemClick starts with code 400, switches the
			// content to the online update fragment.
			switch (resultCode) {
			case 1:
				OnlineUpdateFragment fragment = new OnlineUpdateFragment();
				if (fragment != null) {
					showFragment(fragment, 1);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks less than 1000 ms after the last accepted one are ignored. With the last click at
		// 5000 ms, a click at 5800 is dropped and one at 6001 is taken.
		if ((System.currentTimeMillis() - lastClickTime) > 1000) {
			lastClickTime = System.currentTimeMillis();
			switch (v.getId()) {
			case R.id.menu_icon_LinearLayout: {
				((MainActivity) getActivity()).toggleMenu();
				break;
			}
			case R.id.ll_menu_infolist_open:
				// Builds twenty maps keyed "projectName" and opens the project list with a
				// listener that ignores item clicks.
				List list = new ArrayList();
				for (int i = 0; i < 20; i++) {
					Map map = new HashMap();
					map.put("projectName", "宝马S5" + i);
					list.add(map);
				}
				ProjectListDialog.showProjectList(context, list,
						new NoOpItemClickListener(this));
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Maps a relative menu path to its caption; onItemClick reads the row back by path through
	 * DbQueries.
	 */
	private void savePath(String path, String mtoid) {
		PathInfoTable pathTab = new PathInfoTable();
		pathTab.setMpath(path);
		pathTab.setMtoid(mtoid);
		database.save(pathTab);

	}

	/**
	 * The local and total counters start at "0"; display holds the value derived from the menu
	 * flag in loadMenuTree.
	 */
	private void saveBrand(String langueageType, String langueage,
			String chinese, String mpath, String display) {
		BrandInfoTable brandTab = new BrandInfoTable();
		brandTab.setVehicleId(langueageType);
		brandTab.setVehicle(langueage);
		brandTab.setManualOrIntelligent(display);
		brandTab.setLocalTimes("0");
		brandTab.setAllTimes("0");
		brandTab.setVehiclePinYin(chinese);
		brandTab.setPath(mpath);
		database.save(brandTab);

	}

	private void saveVehicle(String langueageType, String vehicleCaption,
			String vehicleGroupCaption, String brandKey,
			String absoluteMenuPath, String auto, String isBuy,
			String firmVersion) {
		// Saves one vehicle row marked as shown and newly downloaded, with the leaf's absolute
		// menu path as the brand path.
		VehicleInfoTable vehicletab = new VehicleInfoTable();
		vehicletab.setVehicleId(langueageType);
		vehicletab.setFunction(vehicleCaption);
		vehicletab.setCountry(vehicleGroupCaption);
		vehicletab.setBrand(brandKey);
		vehicletab.setBManualOrIntelligent(auto);
		vehicletab.setShowOrHide(true);
		vehicletab.setNewDownLoad(true);
		vehicletab.setBuyStatus(isBuy);
		vehicletab.setBrandVersion(firmVersion);
		vehicletab.setBrandPath(absoluteMenuPath);
		database.save((Object) vehicletab);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String vehicleGroupCaption = ((VehicleGroup) vehicleGroups
				.get(position)).getCaption();
		String vehicleGroupPath = AppConfig.userName
				+ ((VehicleGroup) vehicleGroups.get(position)).getPath() + "/";
		String vehicleProtocolPath = ((VehicleGroup) vehicleGroups
				.get(position)).getPath() + "/";
		// Looks up the caption that savePath stored for this group's relative path. It is
		// published, together with the caption and the full path, through AppConfig static fields.
		Map db = DbQueries.queryPathToMtoidMap(null, database,
				vehicleProtocolPath);
		AppConfig.vciAddress = (String) db.get("mtoid");
		AppConfig.vciName = vehicleGroupCaption;
		AppConfig.vciModel = vehicleGroupPath;
		Intent brandIntent = new Intent(context, ChooseBrandActivity.class);
		Bundle brandBundle = new Bundle();
		brandBundle.putString("FunctionName", vehicleGroupCaption);
		brandBundle.putString("FunctionPath", vehicleGroupPath);
		String mVehicleProtocolPath = ((VehicleGroup) vehicleGroups
				.get(position)).getPath() + "/";
		brandBundle.putString("mFunctionPath", mVehicleProtocolPath);
		brandIntent.putExtras(brandBundle);
		// Request code 400 sends the result to onActivityResult.
		startActivityForResult(brandIntent, 400);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Closes the project list dialog before the configuration change is applied.
		ProjectListDialog.dismissProjectList();
		super.onConfigurationChanged(newConfig);
	}
}
