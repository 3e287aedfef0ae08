/*
 * Drives a vehicle-selection screen inside MainActivity. It parses brand menus from a StrTable.txt
 * and Menu.xml pair under the country path, merges them with brand rows from the local database,
 * and hands them to BrandSidebarHelper. createView marks the view ready and calls onLoad, which
 * needs the arguments bundle and contentFragment to be set already; onLoad ends with ready false,
 * which enables handleBackPressed. A tap in lv_car either stacks a child list panel into
 * contentLayout, growing childIndex and the caption breadcrumb in selectedMap, or, for an auto
 * entry, checks binding and the DataService link before opening the menu page. Back presses pop
 * panels and breadcrumb entries in reverse, and the breadcrumb is mirrored through the static
 * AppConfig2.cacheMap.
 */
package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.adapter.ChooseBrandAdapter;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.dialog2.BluetoothDialog;
import com.fentelor.mds.dialog2.StatusDialogManager;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.DbQueries;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.OverScrollUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.xml.model.Menu;
import com.fentelor.mds.xml.parser.MenuParser;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleMenuFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	static final String TAG = "==" + VehicleMenuFragment.class.getName();

	@ViewInject(R.id.layout_chooseCar_mainbg)
	LinearLayout menuLayout;

	/**
	 * Holds the stack of child list panels added by showBrandList and showBrandListWithPath;
	 * handleBackPressed removes them from the top.
	 */
	@ViewInject(R.id.fl_container_fms)
	FrameLayout contentLayout;
	// 控件
	@ViewInject(R.id.lv_car)
	ListView listView;

	// 参数
	ChooseBrandAdapter brandAdapter;
	IntentTitleLeader titleLeader;
	List menus;
	/**
	 * Breadcrumb of chosen captions: appendTitle adds one per drill-down, removeLastTitle drops
	 * one per back press, and applyTitleStyle redraws the title from it.
	 */
	Map selectedMap;
	// 车系列表
	List brandMenus;
	Map<String, List<Menu>> brandMap;
	// 车型列表
	private List childMenus;
	private C90Application app;
	private DataService dataService;
	private TwoButtonDialog alertDialog, stringDialog, confirmDialog;
	boolean firstFlag = false;
	boolean firstThreeFlag = true;
	/**
	 * These flags and the two path lengths are written to the instance-state bundle and read back
	 * in initData(Bundle) under matching keys.
	 */
	boolean firstTwoFlag = true;
	int threePointPath;
	private int twoPointPath;
	/**
	 * Starts true; onLoad sets it false on its early return and through registerCallback.
	 * handleBackPressed does nothing while it is true.
	 */
	private boolean ready = true;
	String pendingKey = "";
	/**
	 * Position in contentLayout for the next panel; each show call advances it by one and back
	 * presses reset it.
	 */
	int childIndex = 0;
	boolean hasSelection = false;
	DatabaseOperator database;
	private FragmentCommandReceiver chooseBrandReceiver;
	View rootView3;
	int maxDepth = 5;
	String countryPath, countryName, functionName, countryNameId, modeFlag;

	private final int MODE_NONE = 0;
	private final int MODE_MANUAL = 1;
	private final int MODE_INTELLIGENT = 2;
	private final int MODE_THREE = 3;
	private final int MODE_FOUR = 4;
	private final int MODE_FIVE = 5;

	/**
	 * With these defaults pageIndex < pageLimit (0 < 1), so the reload branches in loadMenus take
	 * the select-dialog path.
	 */
	int pageIndex = 0;
	int pageLimit = 1;
	int sortMode = 0;

	private boolean viewReady;
	private boolean pendingBind = false;

	/**
	 * Form parameters for a service request: serviceno and customerno come from AppConfig values
	 * turned into strings, guid from prefs, and the caller's payload goes in data.
	 */
	RequestParams buildRequestParams(String data) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("serviceno", AppConfig.msgCode36 + "");
		requestParams.put("customerno", AppConfig.postalCode + "");
		requestParams.put("guid", prefs.getGuid());
		requestParams.put("data", data);
		return requestParams;
	}

	/**
	 * 加载车辆信息
	 */
	List loadMenus(boolean reload, String path) {
		// ProtocolUtil.loadConfig decides the branch: result 1 only prompts when reload is set,
		// result 2 skips the purchase check, and any other result requires the folder's vehicle to
		// have BuyStatus "1" in vehicle_info_table.
		Map strtable = new HashMap();
		List menuList = new ArrayList();
		List newMenuList = new ArrayList();
		try {
			int doMic = ProtocolUtil.loadConfig(context, path);
			if (doMic == 1) {
				if (doMic == 1 && reload) {
					if (pageIndex < pageLimit) {
						// The OK button of this dialog receives path. Once pageIndex reaches
						// pageLimit, a confirm dialog is shown instead and the menu layout stays
						// as it is.
						showSelectDialog(getString(R.string.tips),
								getString(R.string.tips_update), path);
						hideMenuLayout();
					} else {
						showConfirmDialog(getString(R.string.tips),
								getString(R.string.msg_career));
					}
				}
			} else {
				if (doMic == 2) {
				} else {
					String c = path;
					String carAndVersion = "";
					String vehiclemenuEntry[] = { carAndVersion, carAndVersion,
							carAndVersion };
					// Only the first line of the car type file is read. It is split on commas and
					// field 1 is the vehicle id, so a line with fewer than two fields throws and
					// the catch returns an empty list.
					carAndVersion = (String) AppConfig2.readTabSeparatedLines(
							new File(c + AppConfig2.carTypeFileName)).get(0);
					vehiclemenuEntry = carAndVersion.split(",");
					String vehicleId = vehiclemenuEntry[1];
					List list = database.queryTable("vehicle_info_table");
					String buyStatus = null;
					// The scan stops at the first matching row. No match leaves buyStatus null,
					// which counts as not bought.
					for (int q = 0; q < list.size(); q++) {
						if (((Map) list.get(q)).get("vehicleId").toString()
								.equals(vehicleId)) {
							buyStatus = ((Map) list.get(q)).get("BuyStatus")
									.toString();
							break;
						}
					}
					if (buyStatus == null || !buyStatus.equals("1")) {
						Toast.makeText(context,
								getString(R.string.choosecar_not_buy),
								Toast.LENGTH_SHORT).show();
						// After the toast, the still-empty menuList is returned, so callers get no
						// menus.
						return menuList;
					}
				}
				strtable = StrTableLoader.loadStrTable(path + "StrTable.txt");

				MenuParser mp = new MenuParser(strtable);
				menuList = mp.parseMenus(path + "Menu.xml");

				// An empty or missing string table is handled like result 1: no menus are
				// returned, and on reload the same update prompt appears.
				if (strtable != null && strtable.size() == 0) {
					if (reload) {
						if (pageIndex < pageLimit) {
							showSelectDialog(getString(R.string.tips),
									getString(R.string.tips_update), path);
							hideMenuLayout();
						} else {
							showConfirmDialog(getString(R.string.tips),
									getString(R.string.msg_career));
						}
					}
				} else if (strtable == null) {
					if (reload) {
						if (pageIndex < pageLimit) {
							showSelectDialog(getString(R.string.tips),
									getString(R.string.tips_update), path);
							hideMenuLayout();
						} else {
							showConfirmDialog(getString(R.string.tips),
									getString(R.string.msg_career));
						}
					}

				} else {
					// Child menus are filled in first. Then only top-level entries whose flag
					// equals modeFlag or is "2" are kept; with modeFlag "0", entries flagged "0"
					// and "2" pass and "1" is dropped.
					loadChildMenus(menuList);
					for (int k = 0; k < menuList.size(); k++) {
						if ((((Menu) menuList.get(k)).getFlag().equals(modeFlag))
								|| (((Menu) menuList.get(k)).getFlag()
										.equals("2"))) {
							newMenuList.add((Menu) menuList.get(k));
						}
					}
				}
			}
		} catch (Exception e) {
			// Failures are only printed; the method returns whatever newMenuList holds, normally
			// empty.
			e.printStackTrace();
		}
		return newMenuList;
	}

	void showFragment(Fragment f, int m) {
		// Does nothing unless hosted by MainActivity; otherwise it shows the sliding menu's
		// content and switches to f with m.
		if ((getActivity() == null) || (!(getActivity() instanceof MainActivity)))
			return;
		((MainActivity) getActivity()).getSlidingMenu().showContent();
		((MainActivity) getActivity()).switchContent(f, m);
	}

	void hideView(View v) {
		// The animation starts and the view becomes GONE in the same call, so later code sees it
		// hidden at once.
		v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.footplate));
		v.setVisibility(View.GONE);
	}

	/**
	 * Inflates a content_manual panel over targetList with MenuTreeClickListener and inserts it at
	 * childIndex, then advances childIndex. Errors while adding are swallowed, and childIndex then
	 * stays unchanged.
	 */
	void showBrandList(View currentLayout, List targetList) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.content_manual, null);
		view.setVisibility(View.GONE);
		ListView listview = (ListView) view.findViewById(R.id.lv_car_content);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ChooseBrandAdapter adapter = new ChooseBrandAdapter(context,
				targetList, false);
		listview.setAdapter(adapter);
		MenuTreeClickListener menuLevelListener = new MenuTreeClickListener(
				this, targetList);
		listview.setOnItemClickListener(menuLevelListener);
		try {
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.hold_left_enter);
			view.startAnimation(anim);
			((ViewGroup) currentLayout).addView(view, childIndex);
			view.setVisibility(View.VISIBLE);
			currentLayout.setVisibility(View.VISIBLE);
			childIndex = childIndex + 1;
		} catch (Exception e) {
		}
	}

	/**
	 * Same panel as showBrandList, but clicks go to VehicleMenuItemClickListener with the path
	 * plus a slash (e.g. "X1" gives "X1/"), and add errors propagate.
	 */
	void showBrandListWithPath(View currentLayout, List targetList,
			String selectedBrandPath) {

		String brandPath = selectedBrandPath + "/";

		View view = LayoutInflater.from(context).inflate(
				R.layout.content_manual, null);
		view.setVisibility(View.GONE);
		ListView listview = (ListView) view.findViewById(R.id.lv_car_content);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ChooseBrandAdapter adapter = new ChooseBrandAdapter(context,
				targetList, false);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new VehicleMenuItemClickListener(this,
				targetList, brandPath));
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.hold_left_enter);
		view.startAnimation(anim);
		((ViewGroup) currentLayout).addView(view, childIndex);
		view.setVisibility(View.VISIBLE);
		currentLayout.setVisibility(View.VISIBLE);
		childIndex = childIndex + 1;
	}

	void showLayout(LinearLayout v) {
		// Slides v in with the panel enter animation and logs menuLayout's visibility code
		// afterwards.
		int h = menuLayout.getVisibility();
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.hold_left_enter);
		v.startAnimation(anim);
		v.setVisibility(View.VISIBLE);
		int e = menuLayout.getVisibility();
		DiagnosisLogger.logInfo(TAG, "===" + e);
	}

	/**
	 * Depth-first walk. A node with no children but a path gets children parsed from StrTable.txt
	 * and Menu.xml under AppConfig.lastError plus that path, and a node with children is recursed
	 * into. Newly loaded children are not expanded in this pass, and a folder without StrTable.txt
	 * leaves its node childless.
	 */
	private void loadChildMenus(List menus) {
		for (int i = 0; i < menus.size(); i++) {
			Menu info = (Menu) menus.get(i);
			if (info != null) {
				if ((info.getChilds() == null || info.getChilds().size() == 0)
						&& (info.getPath() != null)) {
					String childpath = info.getPath();

					String strtable = AppConfig.lastError + childpath + "/"
							+ "StrTable.txt";
					if (new File(strtable).exists()) {
						Map map = StrTableLoader.loadStrTable(AppConfig.lastError
								+ childpath + "/" + "StrTable.txt");

						// The two-argument parser receives the parent node as well as the child
						// folder's string table.
						MenuParser mp = new MenuParser(map, info);
						List menusList = mp.parseMenus(AppConfig.lastError
								+ childpath + "/" + "Menu.xml");
						info.setChilds(menusList);
					}

				} else if (info.getChilds() != null) {
					loadChildMenus(info.getChilds());
				}

			}
		}

	}

	/**
	 * Builds the sidebar brand list: it parses the country menu, fetches brand rows (filtered by
	 * country only when CountryNameID is non-null), and keeps the menus that a row of the right
	 * mode names.
	 */
	final List loadBrandMenus(String path, String CountryNameID, String Mode) {
		Map strtable = new HashMap();
		List menuList = new ArrayList();
		List finalbrandlist = new ArrayList();
		List newBrandMenuList = new ArrayList();
		try {

			strtable = StrTableLoader.loadStrTableFromFile(path
					+ "StrTable.txt");
			MenuParser mp = new MenuParser(strtable);
			menuList = mp.parseMenuFile(path + "Menu.xml");
			String savepath = path;
			// A path containing "All/" is taken to end with it, and the last four characters are
			// cut, e.g. "/d/Car/All/" becomes "/d/Car/". Menus marked display "false" are then
			// kept too.
			boolean b = path.contains("All/");
			if (b) {
				savepath = path.substring(0, path.length() - 4);
			}
			List countryBrandlist;
			DiagnosisLogger.logInfo("com.fentelor.mds", "path CountryNameID"
					+ CountryNameID);
			if (CountryNameID == null) {
				countryBrandlist = DbQueries.queryBrandsByFunction(null,
						database, AppConfig.vciAddress);
			} else {
				countryBrandlist = DbQueries
						.queryBrandsByFunctionAndCountry(null, database,
								AppConfig.vciAddress, CountryNameID);
			}
			// For each row whose BManualOrIntelligent equals Mode or "2", every menu whose caption
			// equals the row's Brand translated through the string table is filled in and added. A
			// menu matched by two rows is added twice.
			for (int i = 0; i < countryBrandlist.size(); i++) {
				Map map = (Map) countryBrandlist.get(i);
				Object manualOrIntelligent = map.get("BManualOrIntelligent");
				if ((manualOrIntelligent.equals(Mode))
						|| (manualOrIntelligent.equals("2"))) {
					for (int j = 0; j < menuList.size(); j++) {
						Menu menu = (Menu) menuList.get(j);
						String vciPath = savepath + menu.getPath() + "/";
						String brandGlobalName = (String) map.get("Brand");
						if (((b) || (!menu.getDisplay().equals("false")))
								&& (menu.getCaption().equals(StrTableLoader
										.translate(strtable, brandGlobalName)))) {
							// A missing Count becomes "0". NewDownLoad is true only for the string
							// "1".
							if (map.get("Count") == null) {
								menu.setCount("0");
							} else {
								menu.setCount(String.valueOf(map.get("Count")));
							}
							if (map.get("NewDownLoad") == null) {
								menu.setNewDownLoad(false);
							} else if (map.get("NewDownLoad").toString()
									.equals("1")) {
								menu.setNewDownLoad(true);
							} else {
								menu.setNewDownLoad(false);
							}
							// If a matched row has no vehicleId, toString throws and the catch
							// returns the brands gathered so far.
							menu.setVehicleId(map.get("vehicleId").toString());
							File configFile = new File(vciPath
									+ AppConfig2.carTypeFileName);
							String carAndVersion = "";
							// The version is empty when the brand folder has no car type file;
							// otherwise it is the third comma field of the file's first line.
							if (!configFile.exists()) {
								menu.setVersion(carAndVersion);
							} else {
								carAndVersion = (String) AppConfig2
										.readTabSeparatedLines(configFile).get(
												0);

								String vehiclemenuEntry[] = carAndVersion
										.split(",");
								menu.setVersion(vehiclemenuEntry[2]);
							}
							// Release is the inverse of NetworkUtils.isUnreleased for the brand
							// folder.
							boolean isNewVersion = NetworkUtils.isUnreleased(vciPath);
							if (isNewVersion) {
								menu.setRelease(false);
							} else {
								menu.setRelease(true);
							}
							finalbrandlist.add(menu);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return finalbrandlist;
	}

	private void registerCallback() {
		// Sets ready false, which enables handleBackPressed, and reports this fragment to the
		// listener.
		ready = false;
		listener.onFragmentChanged(this);
	}

	@Override
	public void setContentFragment(MenuFragmentCallback fragment) {
		contentFragment = fragment;
	}

	private void clearLists() {
		if (menus != null) {
			menus.clear();
		}
		if (childMenus != null) {
			childMenus.clear();
		}
	}

	@SuppressLint("UseSparseArrays")
	private void initData() {
		// onLoad calls this before it reads functionName from the arguments; onItemClick sets the
		// titleLeader title from functionName again before using it.
		menus = new ArrayList();
		brandMenus = new ArrayList();
		titleLeader = new IntentTitleLeader();
		selectedMap = new HashMap();
		titleLeader.setTitleString(functionName);
		brandMap = new HashMap();
	}

	final void saveSelectedMap() {
		// Replaces the contents of the shared AppConfig2.cacheMap with the current breadcrumb.
		AppConfig2.cacheMap.clear();
		AppConfig2.cacheMap.putAll(selectedMap);
	}

	private void registerReceiver() {

		// The receiver is registered for the chooseBrand action. createView calls this method, and
		// onDestroyView unregisters the receiver and nulls the field, so the next createView
		// builds a new receiver.
		if (chooseBrandReceiver == null)
			chooseBrandReceiver = new FragmentCommandReceiver(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.fentelor.mds.chooseBrandBrocast");
		getActivity().registerReceiver(chooseBrandReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		if (chooseBrandReceiver != null) {
			getActivity().unregisterReceiver(chooseBrandReceiver);
			chooseBrandReceiver = null;
		}
	}

	/**
	 * Resets the breadcrumb to just the function title: cacheMap is cleared and rebuilt by
	 * appendTitle, then copied into a cleared selectedMap, and the title is restyled.
	 */
	final void refreshSelection() {
		if (selectedMap == null)
			selectedMap = new HashMap();
		selectedMap.clear();

		AppConfig2.cacheMap.clear();
		AppConfig2.cacheMap = NetworkUtils.appendTitle(
				AppConfig2.cacheMap, functionName);

		selectedMap.putAll(AppConfig2.cacheMap);

		VehicleScanFragment
				.applyTitleStyle(selectedMap, context);
	}

	/**
	 * "NoField" adds the firstbind column before storing a value. Both "NoField" and "NullField"
	 * store "false" when prefs' bind flag is 0 and "true" otherwise. A "false" result shows the
	 * bind alert with mode 2 and returns true; any other value or an exception returns false.
	 */
	final boolean checkFirstBind() {
		DatabaseOperator db = DatabaseOperator.getInstance(context);
		String mflag;
		try {
			mflag = db.getFirstBind("user_info_table", "userName",
					AppConfig.currentUser.getUserName());

			DiagnosisLogger.logDebug(TAG, "==mflag=" + mflag);

			int n = prefs.getBindFlag();
			if (mflag.equals("NoField")) {
				db.execSql("alter table user_info_table add firstbind text");
				ContentValues values = new ContentValues();
				if (n == 0) {
					mflag = "false";
					values.put("firstbind", mflag);
					db.update("user_info_table", values, "userName=?",
							new String[] { AppConfig.currentUser.getUserName() });
				} else {
					mflag = "true";
					values.put("firstbind", mflag);
					db.update("user_info_table", values, "userName=?",
							new String[] { AppConfig.currentUser.getUserName() });
				}
			} else if (mflag.equals("NullField")) {
				ContentValues values = new ContentValues();
				if (n == 0) {
					mflag = "false";
					values.put("firstbind", mflag);
					db.update("user_info_table", values, "userName=?",
							new String[] { AppConfig.currentUser.getUserName() });
				} else {
					mflag = "true";
					values.put("firstbind", mflag);
					db.update("user_info_table", values, "userName=?",
							new String[] { AppConfig.currentUser.getUserName() });
				}
			}

			if (mflag.equals("false")) {
				int m = 2;
				showAlertDialog(getString(R.string.msg_hint),
						getString(R.string.msg_bind), m);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	final void hideMenuLayout() {
		// firstFlag is set only when the layout was actually visible and gets hidden.
		if (menuLayout.getVisibility() == View.VISIBLE) {
			hideView(menuLayout);
			firstFlag = true;
		}
	}

	@Override
	public View createView(LayoutInflater inflater) {
		AppConfig.connected = false;
		rootView3 = inflater.inflate(R.layout.fragment_car, null);
		ViewUtils.inject(this, rootView3);
		OverScrollUtils.setOverScrollIfContentScrolls(listView);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The menu layout is offset from the left by 30% of the screen width, e.g. 324 px on a
		// 1080 px screen.
		lp.setMargins((int) (NetworkUtils.getScreenWidth(getActivity()) * 0.3),
				0, 0, 0);
		menuLayout.setLayoutParams(lp);

		// viewReady must be true before onLoad runs, or onLoad returns early with ready false.
		viewReady = true;
		onLoad();

		// Detaches the root from any earlier parent so it can be returned and attached again.
		ViewGroup parent = (ViewGroup) rootView3.getParent();
		if (parent != null)
			parent.removeView(rootView3);

		registerReceiver();
		return rootView3;
	}

	@Override
	public void initView() {
		// Only lv_car routes clicks to onItemClick; child panels use their own listeners.
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Flags are restored only when visible, matching onSaveInstanceState, which writes them
		// only then.
		if (savedInstanceState != null) {
			if (!visible)
				return;

			this.firstFlag = savedInstanceState.getBoolean("first");
			this.firstTwoFlag = savedInstanceState.getBoolean("firstTwo");
			this.firstThreeFlag = savedInstanceState.getBoolean("firstThree");
			this.threePointPath = savedInstanceState.getInt("threePointPath");
			this.twoPointPath = savedInstanceState.getInt("twoPointPath");
		}
	}

	/**
	 * 确认框
	 */
	public void showConfirmDialog(String m, String msg) {
		// A dialog that cannot be cancelled: OK runs UpdateCheckDialogListener, Cancel runs
		// HideDialogListener, and the dialog is kept in confirmDialog.
		TwoButtonDialogBuilder twoButtonDialogBuilder = new TwoButtonDialogBuilder(
				context);
		twoButtonDialogBuilder.setTitle(m);
		twoButtonDialogBuilder
				.setMessage(msg)
				.setSecondButton(getString(R.string.button_ok),
						new UpdateCheckDialogListener(this))
				.setFirstButton(getString(R.string.button_cancel),
						new HideDialogListener(this));
		confirmDialog = twoButtonDialogBuilder.create();
		confirmDialog.setOwnerActivity(getActivity());
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
	}

	public void showAlertDialog(String title, String message, Integer mm) {
		// mm is passed to UpdateOrRegisterDialogListener; both callers in this class pass 2
		// together with the msg_bind text.
		TwoButtonDialogBuilder mTwoButtonDialogBuilder = new TwoButtonDialogBuilder(
				context);
		mTwoButtonDialogBuilder.setTitle(title);
		mTwoButtonDialogBuilder
				.setMessage(message)
				.setSecondButton(getString(R.string.button_detail),
						new UpdateOrRegisterDialogListener(this, mm))
				.setFirstButton(getString(R.string.button_confirm),
						new VehicleMenuConfirmDismissListener(this));
		alertDialog = mTwoButtonDialogBuilder.create();
		alertDialog.setOwnerActivity(getActivity());

		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	public void showSelectDialog(String m, String msg, String path) {
		// This is the update prompt from loadMenus: OK hands path to UploadVersionDialogListener,
		// and Cancel goes to VehicleMenuCancelDismissListener.
		TwoButtonDialogBuilder twoButtonDialogBuilder = new TwoButtonDialogBuilder(
				context);
		twoButtonDialogBuilder.setTitle(m);
		twoButtonDialogBuilder
				.setMessage(msg)
				.setSecondButton(getString(R.string.button_ok),
						new UploadVersionDialogListener(this, path))
				.setFirstButton(getString(R.string.button_cancel),
						new VehicleMenuCancelDismissListener(this));
		stringDialog = twoButtonDialogBuilder.create();
		stringDialog.setOwnerActivity(getActivity());

		stringDialog.setCancelable(false);
		stringDialog.setCanceledOnTouchOutside(false);
		stringDialog.show();
	}

	@Override
	public boolean handleBackPressed() {
		// Returns true only when this fragment consumed the press by popping a level.
		boolean back = false;
		if (!ready) {
			if (contentLayout.getVisibility() == View.VISIBLE) { // 盖楼
				int childCount = contentLayout.getChildCount() - 1;
				if (childCount >= 0) {
					// For the last panel, the container is cleared and hidden, one breadcrumb
					// entry is dropped, and childIndex goes back to 0.
					if (contentLayout.getChildCount() == 1) {
						contentLayout.removeAllViews();

						hideView(contentLayout);
						selectedMap = NetworkUtils.removeLastTitle(selectedMap);
						VehicleScanFragment.applyTitleStyle(selectedMap, context);
						childIndex = 0;
						firstThreeFlag = true;
						back = true;
					} else {
						// Three panels give index 2. The top panel is removed only if it is
						// visible, and childIndex becomes 2, so the next panel fills the freed
						// slot.
						final int index = childCount;
						if (contentLayout.getChildAt(childCount).getVisibility() == View.VISIBLE) {
							childIndex = index;
							contentLayout.removeViewAt(childIndex);
							selectedMap = NetworkUtils.removeLastTitle(selectedMap);
							VehicleScanFragment.applyTitleStyle(selectedMap,
									context);
							firstThreeFlag = true;
							back = true;
						}
					}
				}

			} else {
				// With no panels shown, back closes the menu layout; if that is hidden too, the
				// shared cache is cleared and false is returned.
				if (menuLayout.getVisibility() == View.VISIBLE) {
					hideView(menuLayout);
					firstFlag = true;
					firstTwoFlag = true;
					selectedMap = NetworkUtils.removeLastTitle(selectedMap);
					VehicleScanFragment.applyTitleStyle(selectedMap, context);
					back = true;
				} else {
					AppConfig2.cacheMap.clear();
				}
			}
		}
		return back;
	}

	@Override
	protected void onLoad() {
		// Needs both the view and BaseFragment's visible flag; createView calls this once the view
		// exists.
		if ((!viewReady) || (!visible)) {
			ready = false;
			return;
		}
		initData();
		app = C90Application.getInstance();
		// The service is started only while the application holds no service intent; binding
		// happens on every load.
		if (app.getServiceIntent() == null) {
			Intent serviceIntent = new Intent(getActivity(), DataService.class);
			app.setServiceIntent(serviceIntent);
			context.startService(serviceIntent);
		}
		app.bindService(context);
		Bundle savedInstanceState = this.getArguments();
		// The arguments bundle must be set; it supplies isFirst, CountryPath, CountryName,
		// FunctionName and CountryNameID.
		this.firstFlag = savedInstanceState.getBoolean("isFirst");
		this.countryPath = savedInstanceState.getString("CountryPath");
		this.countryName = savedInstanceState.getString("CountryName");
		this.functionName = savedInstanceState.getString("FunctionName");
		this.countryNameId = savedInstanceState.getString("CountryNameID");
		DiagnosisLogger.logDebug(TAG, "==mCountryID_02=" + countryNameId + "_"
				+ countryPath + "_" + countryName + "_" + functionName);

		// The breadcrumb starts as just the function title, stored in the shared cache and copied
		// into selectedMap.
		AppConfig2.cacheMap.clear();
		AppConfig2.cacheMap = NetworkUtils.appendTitle(
				AppConfig2.cacheMap, functionName);

		selectedMap.putAll(AppConfig2.cacheMap);
		VehicleScanFragment
				.applyTitleStyle(selectedMap, context);

		AppConfig.bluetoothName = countryName;
		database = DatabaseOperator.getInstance(context);
		DiagnosisLogger.logDebug(TAG, "==mCountryID_03=" + countryNameId);

		// A null id is looked up as "0" for the mode key, but loadBrandMenus still receives null
		// and then queries brands without a country filter.
		String mCountryID = countryNameId;
		if (mCountryID == null)
			mCountryID = "0";
		// contentFragment must have been set through setContentFragment before this point.
		modeFlag = contentFragment.resolveMenuKey(mCountryID);// 智能手动标志
		if (brandMenus != null) {
			brandMenus.clear();
			brandMenus = null;
		}
		// 加载车系列表
		brandMenus = loadBrandMenus(countryPath, countryNameId, modeFlag);
		// Brands are rebuilt on each load, and BrandSidebarHelper builds its view inside
		// rootView3.
		BrandSidebarHelper sidebarHelper = new BrandSidebarHelper(this,
				getActivity(), brandMenus);
		sidebarHelper.initView(rootView3);
		registerCallback();
	}

	@Override
	public void onDestroy() {
		clearLists();
		super.onDestroy();
		DiagnosisLogger.logDebug(TAG, "---onDestroy--");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceiver in createView.
		unregisterReceiver();
		DiagnosisLogger.logDebug(TAG, "---onDestroyView--");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	// 车型列表 点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_car:
			// Clicks no more than one second after the last accepted one are dropped, e.g. one 500
			// ms later. The timestamp is static in AppConfig and shared.
			if ((System.currentTimeMillis() - AppConfig.lastTimeMillis) > 1000) {
				AppConfig.lastTimeMillis = System.currentTimeMillis();
				// The timestamp is already updated when an empty list makes the click return.
				if (menus == null || menus.size() == 0) {
					return;
				}

				// On the first pick, twoPointPath is the caption length plus one, e.g. 5 for a
				// four-letter caption. Otherwise firstTwoFlag is false, so last is threePointPath,
				// and when the joined breadcrumb is at least that long, the last title is removed
				// and twoPointPath is recomputed.
				if (firstTwoFlag) {
					firstTwoFlag = true;
					twoPointPath = ((Menu) menus.get(position)).getCaption()
							.length() + 1;
				} else {
					final int last = firstTwoFlag ? twoPointPath
							: threePointPath;
					firstTwoFlag = true;
					if (NetworkUtils.joinTitles(selectedMap)
							.length() - last >= 0) {
						NetworkUtils.removeLastTitle(selectedMap);
						twoPointPath = ((Menu) menus.get(position))
								.getCaption().length() + 1;
					}
				}
				List tempMenus = new ArrayList();

				// Items flagged "2" use child 0 in mode "0" and child 1 in mode "1". If neither
				// branch matches, childMenus keeps its earlier value.
				String flag = ((Menu) menus.get(position)).getFlag();
				List twoMenus = ((Menu) menus.get(position)).getChilds();
				if (modeFlag.equals("0")) {
					if (flag.equals("0")) {
						childMenus = twoMenus;
					} else if (flag.equals("2")) {
						childMenus = ((Menu) twoMenus.get(0)).getChilds();
					}
				} else if (modeFlag.equals("1")) {
					if (flag.equals("1")) {
						childMenus = twoMenus;
					} else if (flag.equals("2")) {
						childMenus = ((Menu) twoMenus.get(1)).getChilds();
					}
				}

				String vw_key = ((Menu) menus.get(position)).getVw_key();
				// Auto entries need an install code other than "0" and a connected DataService
				// before the menu page opens.
				if (vw_key.equals("auto")) {
					String VciInstCode = prefs.getVciInstCode();
					if (VciInstCode.equals("0")) {
						showAlertDialog(getResources().getString(
								R.string.msg_hint), getString(R.string.msg_bind), 2);
						return;
					} else {
						if (app != null) {
							dataService = app.getDataService();
							// When the service is not connected, a status dialog is attached to a
							// connection in progress, or BluetoothDialog is launched as a new
							// task; this click then opens nothing.
							if (dataService != null
									&& !dataService.isbConnect()) {
								if (dataService.isbConnecting()) {
									app.setStatus(4);
									dataService.setBackGroundConnect(false);
									StatusDialogManager mStatusDialogManager = new StatusDialogManager(
											context);
									dataService
											.setBluetoothstatusUiListener(mStatusDialogManager);
									mStatusDialogManager.onStatus(0);
								} else {
									app.setStatus(4);
									Intent intent = new Intent();

									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.setClass(context,
											BluetoothDialog.class);
									startActivity(intent);
								}
							} else {
								DiagnosisLogger.logInfo("com.fentelor.mds",
										"dataService null");
							}

						}
						// Only a connected service adds the caption to the breadcrumb and opens
						// the menu page from AppConfig.updateDir at this position.
						if (dataService != null && dataService.isbConnect()) { // if connect the car
							selectedMap = NetworkUtils
									.appendTitle(selectedMap,
											((Menu) menus.get(position))
													.getCaption());
							titleLeader.setTitleString(functionName);
							titleLeader.setMapLeader(selectedMap);
							contentFragment.openMenuPageForResult(AppConfig.updateDir,
									titleLeader, position);
						}
					}
				} else {
					// Other entries add the caption, restyle the title, and push a panel of
					// childMenus with the item's path.
					selectedMap = NetworkUtils
							.appendTitle(selectedMap,
									((Menu) menus.get(position)).getCaption());
					VehicleScanFragment.applyTitleStyle(selectedMap, context);
					showBrandListWithPath(contentLayout,
							childMenus, ((Menu) menus.get(position))
									.getPath());

				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		DiagnosisLogger.logDebug(TAG, "---onResume--");
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A hidden fragment writes no flags; initData(Bundle) also skips restoring them while
		// hidden.
		if (!visible)
			return;
		
		outState.putBoolean("first", firstFlag);
		outState.putBoolean("firstTwo", firstTwoFlag);
		outState.putBoolean("firstThree", firstThreeFlag);
		outState.putInt("threePointPath", threePointPath);
		outState.putInt("twoPointPath", twoPointPath);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		DiagnosisLogger.logDebug(TAG, "---onstop--");
	}
}
