/*
 * Drives vehicle selection, ECU activation and the gateway scan view for one car data folder.
 * initEvent reads the intent extras, parses the folder's StrTable.txt and Menu.xml (expanding leaf
 * menus from their own folders), then starts the AnalyseService and DataService; onResume binds
 * the DataService and onStop unbinds it. Activation starts with loadCarConfig or activateFunction,
 * which load a protocol for one function unit of the VCICfg, pack its config sections and run it
 * on the AnalyseService. The outcome comes back through handleShowData, which opens
 * ChooseFunctionActivity, asks for a VIN, or moves on to the next unit. Scan results arrive
 * through handleScanResult and fill the system list. State is shared through the static
 * AppConfig.tempDir, MapCache and FunctionList maps.
 */
package com.fentelor.mds.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.adapter.SystemStateListAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.EcuFlasher;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.core.ProtocolConfigWriter;
import com.fentelor.mds.core.ProtocolLoader;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.dialog.ContentDialog;
import com.fentelor.mds.dialog.InputDialogBuilder;
import com.fentelor.mds.dialog.MessageDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.Menu;
import com.fentelor.mds.xml.model.ScanSystemInfo;
import com.fentelor.mds.xml.model.VCICfg;
import com.fentelor.mds.xml.parser.MenuParser;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.fentelor.mds.xml.parser.VCICfgParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ChooseCarTypeActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = ChooseCarTypeActivity.class.getName();

	private ListView systemListView;
	private TextView firstTabText;
	private TextView secondTabText;
	private TextView thirdTabText;
	private TextView fourthTabText;
	private LinearLayout scanResultLayout;
	/**
	 * Map taken from the intent's title leader in onSuccess.
	 */
	Map leaderMap;
	long createdTime;

	/**
	 * 状态列表适配器
	 */
	private SystemStateListAdapter systemStateAdapter;
	/**
	 * Top-level menus parsed from carPath's Menu.xml in initEvent, with leaf entries expanded by
	 * resolveMenus; loadScanItems reads the entry at menuChildId.
	 */
	private List menuList;
	private MenuParser menuParser;
	private MenuParser subMenuParser;
	/**
	 * Root car folder from the "Path" extra. File names such as "Menu.xml" are appended with no
	 * separator, so the value must end with one for those files to resolve.
	 */
	String carPath;
	


	/**
	 * Base folder for activation; each function unit's ECU name is appended to it to form the
	 * protocol folder.
	 */
	String systemPath;


	/**
	 * Parsed VCICfg.xml; its function unit list is walked by activeFunctionIndex and is the source
	 * for every pack call.
	 */
	VCICfg vciConfig;
	ConfirmDialog messageDialog;

	/**
	 * ECU code of the current unit's activation entry, passed on as the "QuitFuntion" extra when
	 * ChooseFunctionActivity is opened.
	 */
	private String quitFunction;
	AnalyseService analyseService;
	private TwoButtonDialog loadingDialog;


	C90Application application;
	/**
	 * Index into vciConfig's function unit list. handleShowData advances it after each failed
	 * activation until the list runs out.
	 */
	int activeFunctionIndex = 0;
	FunctionUnit currentFunction;
	/**
	 * String table for the active protocol folder; it is replaced on each activation and reload
	 * and then handed to FunctionList.
	 */
	private Map strTable;
	private Dialog errorDialog = null;
	/**
	 * Gates menu parsing and service start in initEvent and service binding in onResume.
	 */
	private boolean shouldStartServices = true;
	boolean functionActive = false;
	/**
	 * When false, initData skips the layout and clears activatingMode.
	 */
	boolean viewReady = true;
	/**
	 * Chooses which loading text loadCarConfig shows.
	 */
	boolean activatingMode = true;
	/**
	 * Rows for the scan list; loadScanItems clears and rebuilds it.
	 */
	List<ScanSystemInfo> scanItems = new ArrayList();

	/**
	 * Cleared when ChooseFunctionActivity returns result code 100.
	 */
	boolean continueFlow = true;
	int retryCount = 0;
	private Intent serviceIntent;
	/**
	 * Result of bindService in onResume; onError unbinds only when it is true.
	 */
	private boolean serviceBound = false;
	boolean handled = false;

	IntentTitleLeader titleLeader;
    private ContentDialog inputDialog;

	/**
	 * Reads the launch extras. The bundle and the "titleleader" extra must be present, or the
	 * first calls throw a NullPointerException. Any exception from drawing the title leader is
	 * swallowed so the header cannot stop start-up.
	 */
	private void onSuccess() {
		Bundle bundle = this.getIntent().getExtras();
		String funcName = bundle.getString("FunctionName");
		titleLeader = (IntentTitleLeader) this.getIntent().getSerializableExtra("titleleader");
		this.leaderMap = titleLeader.getMapLeader();
		this.carPath = bundle.getString("Path");
		this.menuChildId = bundle.getInt("list_child_id");

		this.setTitleText(funcName);
		try {
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), this.context, this.titleText3);
		} catch (Exception e) {
		}
	}

	/**
	 * Called from onStop so each bind made in onResume has a matching unbind.
	 */
	private void onError() {
		if (this.serviceBound) {
			this.unbindService(this.serviceConnection);
		}
	}

	/**
	 * Activates one function unit. It stores the index, forms the protocol folder by appending the
	 * unit's ECU name straight onto systemPath, publishes it as AppConfig.tempDir, and loads the
	 * protocol there. On success it reloads the string table, packs the config sections and starts
	 * the unit; the result later reaches handleShowData. On failure it dismisses the loading
	 * dialog and shows the no-protocol message.
	 */
	private void activateFunction(int funcIndex, IntentTitleLeader leader) {
		this.activeFunctionIndex = funcIndex;
		this.currentFunction = (FunctionUnit) this.vciConfig.getFunctionUintList().get(this.activeFunctionIndex);

		String soFolderPath = this.currentFunction.getEcuActivate().getEcuName();

		DiagnosisLogger.logInfo("com.fentelor.mds", "---nCurrentActiveMethod=" + this.activeFunctionIndex + "--systemPath="
				+ this.systemPath + "--soFolderPath=" + soFolderPath + "----");

		String tempPath = this.systemPath + soFolderPath;
		AppConfig.tempDir = tempPath;

		ProtocolLoader loader = ProtocolLoader.getInstance(this.context, this.application.getDataService());
		boolean success = loader.initProtocol(this.vciConfig, tempPath);

	
		
		if (success) {
			if (this.strTable != null) {
				this.strTable.clear();
			}

			this.strTable = StrTableLoader.loadStrTable(tempPath + "/StrTable.txt");
			FunctionList.setMapStrTable(this.strTable);

			// The six sections are packed from vciConfig only after the protocol has loaded and
			// before runFunction starts the unit; every activation and reload path repeats the
			// same six calls in the same order.
			ProtocolConfigWriter.packProcessFunConfigs(this.vciConfig);
			ProtocolConfigWriter.packVciParams(this.vciConfig);
			ProtocolConfigWriter.packIdleLinksConfigs(this.vciConfig);
			ProtocolConfigWriter.packActiveParams(this.vciConfig);
			ProtocolConfigWriter.packProtocols(this.vciConfig);
			ProtocolConfigWriter.packSecurityAccessConfigs(this.vciConfig);

			
		
			
			
			this.quitFunction = this.currentFunction.getEcuActivate().getEcuCode();

			this.analyseService.runFunction(this.currentFunction);
			this.analyseService.setTitleLeader(leader);

			// Marks that a unit is running; handleShowData clears it once the outcome is known.
			this.functionActive = true;
		} else {
			LoadingDialog.dismissDialog();

			this.showMessage(this.getResources().getString(R.string.str_noprotocol));
		}
		
	}

	/**
	 * Same flow as activateFunction, but it shows the activating dialog only after the protocol
	 * loads.
	 */
	final void activateFunctionWithPath(int funcIndex, IntentTitleLeader leader, String path) {
		this.activeFunctionIndex = funcIndex;
		this.currentFunction = (FunctionUnit) this.vciConfig.getFunctionUintList().get(this.activeFunctionIndex);

		String soFolderPath = this.currentFunction.getEcuActivate().getEcuName();

		// This variant joins the folder with "/" and also passes the typed VIN to the analyse
		// service.
		String tempPath = this.systemPath + "/" + soFolderPath;
		AppConfig.tempDir = tempPath;

		DiagnosisLogger.logDebug(ChooseCarTypeActivity.TAG, "==VinActivityagain==" + tempPath);

		ProtocolLoader loader = ProtocolLoader.getInstance(this.context, this.application.getDataService());
		boolean success = loader.initProtocol(this.vciConfig, tempPath);

	
		if (success) {
			LoadingDialog.showDialog(this, this.getString(R.string.str_activating), false, false, null);

			if (this.strTable != null) {
				this.strTable.clear();
			}

			this.strTable = StrTableLoader.loadStrTable(tempPath + "/StrTable.txt");
			FunctionList.setMapStrTable(this.strTable);

			ProtocolConfigWriter.packProcessFunConfigs(this.vciConfig);
			ProtocolConfigWriter.packVciParams(this.vciConfig);
			ProtocolConfigWriter.packIdleLinksConfigs(this.vciConfig);
			ProtocolConfigWriter.packActiveParams(this.vciConfig);
			ProtocolConfigWriter.packProtocols(this.vciConfig);
			ProtocolConfigWriter.packSecurityAccessConfigs(this.vciConfig);

			
			
			this.quitFunction = this.currentFunction.getEcuActivate().getEcuCode();
			

			// The path argument is set as the VIN code before the unit runs.
			this.analyseService.setVinCode(path);
			this.analyseService.runFunction(this.currentFunction);
			this.analyseService.setTitleLeader(leader);

			this.functionActive = true;
		} else {
			LoadingDialog.dismissDialog();

			this.showMessage(context.getResources().getString(R.string.str_noprotocol));
		}
		
	}

	/**
	 * Builds a non-cancelable single-button dialog. The reference is kept in messageDialog, which
	 * showRetryDialog also writes, so only the latest of the two dialogs is held.
	 */
	void showMessage(String message) {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
		builder.setMessage(message);
		
		builder.setButton(getResources().getString(R.string.str_button_ok), new MessageOkListener(this));
		messageDialog = builder.create();
		messageDialog.setOwnerActivity(this);
		messageDialog.setCancelable(false);
		messageDialog.show();
	}

	/**
	 * 输入VIN码窗口
	 */
	private void showConfirmDialog(final int nMethod, final IntentTitleLeader leader) {
		// The OK listener gets the builder, the unit index and the title leader; the other
		// button's listener gets only the builder.
		InputDialogBuilder builder = new InputDialogBuilder(context);
		builder.setTitle(getString(R.string.str_input_vin))
		.setSecondButton(this.getResources().getString(
				R.string.str_btn_ok), new ConfirmOkListener(this, builder, nMethod, leader))
				.setFirstButton(getString(R.string.str_btn_contiune), new ConfirmCancelListener(this, builder));
		inputDialog = builder.create();
		inputDialog.setOwnerActivity(this);
		// Neither back nor an outside touch closes the dialog, so it ends only through one of its
		// two buttons.
		inputDialog.setCancelable(false);
		inputDialog.setCanceledOnTouchOutside(false);
		inputDialog.show();
		
	}

	/**
	 * Starts activation from a car folder. It resets MapCache.vectorMap, parses filePath +
	 * "VCICfg.xml", and loads the protocol for unit 0 from filePath plus that unit's ECU name. If
	 * the parse returns null, nothing further happens and no dialog is shown. Unlike
	 * activateFunction, it does not set AppConfig.tempDir or reload the string table.
	 */
	void loadCarConfig(String filePath) {
		MapCache.vectorMap = new HashMap();
		this.vciConfig = new VCICfgParser().parse(filePath + "VCICfg.xml");

		if (this.vciConfig != null) {
			this.activeFunctionIndex = 0;
			this.currentFunction = (FunctionUnit) this.vciConfig.getFunctionUintList().get(this.activeFunctionIndex);

			String soFolderPath = this.currentFunction.getEcuActivate().getEcuName();

			String tempPath = filePath + soFolderPath;

			ProtocolLoader loader = ProtocolLoader.getInstance(this.context, this.application.getDataService());
			boolean success = loader.initProtocol(this.vciConfig, tempPath);

			// Returns before any packing or running, so no unit is started without a loaded
			// protocol.
			if (!success) {
				this.showMessage(this.getResources().getString(R.string.str_noprotocol));
				return;
			}
		}

		// Reached with a non-null config only when the protocol load succeeded.
		if (this.vciConfig != null) {
			ProtocolConfigWriter.packProcessFunConfigs(this.vciConfig);
			ProtocolConfigWriter.packVciParams(this.vciConfig);
			ProtocolConfigWriter.packIdleLinksConfigs(this.vciConfig);
			ProtocolConfigWriter.packActiveParams(this.vciConfig);
			ProtocolConfigWriter.packProtocols(this.vciConfig);
			ProtocolConfigWriter.packSecurityAccessConfigs(this.vciConfig);

			
			this.analyseService.runFunction(this.currentFunction);

			if (this.activatingMode) {
				// The loading dialog opens after runFunction has been called.
				LoadingDialog.showDialog(this, this.getString(R.string.str_activating_scan), false, false, null);
			} else {
				LoadingDialog.showDialog(this, "Activing...", false, false, null);
			}
		}
	}

	/**
	 * Adds one to the counter stored in prefs and sets the flag to "1", for example "7" becomes
	 * "8". Nothing changes when no DataService is present. Integer.valueOf throws if the stored
	 * counter is not a number.
	 */
	private void incrementCounter() {
		String counter = prefs.getCounter();
		int value = 0;

		if (this.application.getDataService() != null) {
			value = Integer.valueOf(counter) + 1;
			prefs.setCounter(String.valueOf(value));
			prefs.setFlag("1");
		}
	}

	
	@ViewInject(R.id.title_tv_3)
	EllipSizeTextView titleText3;
	
	@Override
	public void initView() {
	}

	@SuppressLint("UseSparseArrays")
	@Override
	public void initData(Bundle savedInstanceState) {
		// Makes sure the application holds a DataService intent, so the startService call in
		// initEvent has one to start.
		this.application = C90Application.getInstance();

		if (this.application.getServiceIntent() == null) {
			final Intent serviceIntent = new Intent(this, DataService.class);
			this.application.setServiceIntent(serviceIntent);
		}

		// Without the layout, initViews is skipped and the list and tab fields stay null.
		if (this.viewReady) {
			setContentView(R.layout.choose_car_type);
			ViewUtils.inject(this);

			setClickListeners();
			this.showLeftImage();
			this.setLeftImage(R.drawable.reurn_biotn);

			this.initViews();
		} else {
			this.activatingMode = false;
		}


		DiagnosisLogger.logDebug(TAG, "---onCreate--");
	}

	/**
	 * Looks up the scan list and its four column headers and labels the headers. loadScanItems
	 * later hides the second and third headers for one-value results.
	 */
	private void initViews() {
	
		this.systemListView = (ListView) this.findViewById(R.id.lv_system_state);

		this.firstTabText = (TextView) this.findViewById(R.id.tv_first);
		this.secondTabText = (TextView) this.findViewById(R.id.tv_second);
		this.thirdTabText = (TextView) this.findViewById(R.id.tv_third);
		this.fourthTabText = (TextView) this.findViewById(R.id.tv_fourth);

		this.scanResultLayout = (LinearLayout) this.findViewById(R.id.ll_system_result);

		this.firstTabText.setText(this.getString(R.string.str_secure_system));
		this.secondTabText.setText(this.getString(R.string.str_secure_coding));
		this.thirdTabText.setText(this.getString(R.string.str_secure_errcode));
		this.fourthTabText.setText(this.getString(R.string.str_secure_action));
	}

	/**
	 * Reads the first string of the activation result. "true" records the active ECU map, bumps
	 * the counter and opens ChooseFunctionActivity. "false_vin" asks for a VIN for the same unit.
	 * Any other value moves to the next unit. A null or empty list is ignored.
	 */
	public void handleShowData(UIShowData xmlUiShowList) {
		List dataList = xmlUiShowList.getVectorValue();
		IntentTitleLeader intentTitleLeader = xmlUiShowList.getTitleLeader();
		if ((dataList != null) && (dataList.size() > 0)) {
			String result = (String) dataList.get(0);

			if (result.equals("true")) {
				// The "active_ecu" protocol map is stored in MapCache before the function screen
				// opens.
				MapCache.otherMap = ProtocolUtil.parseProtocolMap("active_ecu");
				this.incrementCounter();

				String soFolderPath = ((FunctionUnit) this.vciConfig.getFunctionUintList().get(this.activeFunctionIndex))
						.getEcuActivate().getEcuName();
				
				
				
				Toast.makeText(this, this.getResources().getString(R.string.str_activate_ok), 0).show();

				Intent intent = new Intent();
				// Built like activateFunction's folder: systemPath with the ECU name appended
				// directly.
				intent.putExtra("SystemPath", this.systemPath + soFolderPath);
				intent.putExtra("titleleader", intentTitleLeader);
				intent.putExtra("QuitFuntion", this.quitFunction);
				intent.putExtra("isScan", true);
			
				intent.setClass(this, ChooseFunctionActivity.class);
				// The reply is handled in onActivityResult under REQUEST_CHOOSE_SYSTEM.
				this.startActivityForResult(intent, ChooseCarTypeActivity.REQUEST_CHOOSE_SYSTEM);

				LoadingDialog.dismissDialog();
				this.functionActive = false;
			} else if (result.equals("false_vin")) {
				LoadingDialog.dismissDialog();
				
					
				this.showConfirmDialog(this.activeFunctionIndex, intentTitleLeader);
				
			} else {
				// With three units, failures at index 0 and 1 move to 1 and 2. A failure at 2
				// gives 3, which is greater than size - 1 = 2, so the failure branch runs.
				this.activeFunctionIndex += 1;

				int size = this.vciConfig.getFunctionUintList().size();

				if (this.activeFunctionIndex > size - 1) {
					
					
					// With every unit tried, the VCI is reset before the failure dialog is shown.
					EcuFlasher.getInstance().resetVci();

					MessageDialogBuilder builder = new MessageDialogBuilder(this);
					builder.setTitle(getResources().getString(R.string.str_button_tips));
					builder.setMessage(getResources().getString(R.string.str_input_vin_activatefail));
					builder.setPositiveButton(getResources().getString(R.string.str_btn_ok), 
							new RetryOkListener(this));

					this.errorDialog = builder.create();
					this.errorDialog.setOwnerActivity(this);
					this.errorDialog.setCancelable(false);
					this.errorDialog.show();

					
					LoadingDialog.dismissDialog();
					this.functionActive = false;
					// Sets the DataService debug flag after the last unit fails.
					this.enableDebug();
				} else {
				
					
					// The shared caches are emptied before the next unit loads, so entries from
					// the failed unit do not carry over.
					MapCache.clearVectorMap();
					MapCache.clearOtherMap();
					this.clearMapCaches();

					this.activateFunction(this.activeFunctionIndex, intentTitleLeader);
				}
			}
		}
	}



	/**
	 * Re-runs currentFunction without loading a protocol. It repacks the config, reloads strings
	 * from the folder last stored in AppConfig.tempDir, and passes the stored titleLeader and
	 * functionName to the service. handleErrorCode calls it for code 0.
	 */
	final void reloadFunction() {
		ProtocolConfigWriter.packProcessFunConfigs(this.vciConfig);
		ProtocolConfigWriter.packVciParams(this.vciConfig);
		ProtocolConfigWriter.packIdleLinksConfigs(this.vciConfig);
		ProtocolConfigWriter.packActiveParams(this.vciConfig);
		ProtocolConfigWriter.packProtocols(this.vciConfig);
		ProtocolConfigWriter.packSecurityAccessConfigs(this.vciConfig);

		
		if (this.strTable != null) {
			this.strTable.clear();
		}

		this.strTable = StrTableLoader.loadStrTable(AppConfig.tempDir + "/StrTable.txt");
		FunctionList.setMapStrTable(this.strTable);

		this.quitFunction = this.currentFunction.getEcuActivate().getEcuCode();

		this.analyseService.setTitleLeader(this.titleLeader);
		this.analyseService.setFunctionName(this.functionName);
		this.analyseService.runFunction(this.currentFunction);
		this.functionActive = true;

	
	}

	private int menuChildId = 0;
	private String functionName = "";

	/**
	 * Walks the menu tree depth first. A leaf with a path whose folder under carPath holds
	 * StrTable.txt gets children parsed from that folder's Menu.xml, using that folder's strings.
	 * A node with children is recursed into. Children attached here are not expanded again in this
	 * pass. Leaves without a string table stay leaves, and null entries are skipped.
	 */
	public void resolveMenus(List menuList) {
		for (int i = 0; i < menuList.size(); i++) {
			Menu nodeMenu = (Menu) menuList.get(i);
			if (nodeMenu != null) {
				if (((nodeMenu.getChilds() == null) || (nodeMenu.getChilds().size() == 0)) && (nodeMenu.getPath() != null)) {
					String path = nodeMenu.getPath();
					String filePath = this.carPath + path + "/" + "StrTable.txt";

					File fileFunction = new File(filePath);

					if (fileFunction.exists()) {
						String strtableFilePath = this.carPath + path + "/" + "StrTable.txt";
						Map strTable = StrTableLoader.loadStrTable(strtableFilePath);

						this.subMenuParser = new MenuParser(strTable, nodeMenu);

						String menuFilePath = this.carPath + path + "/" + "Menu.xml";
						List subMenuList = this.subMenuParser.parseMenus(menuFilePath);

						nodeMenu.setChilds(subMenuList);

					}
				} else if (nodeMenu.getChilds() != null) {
					this.resolveMenus(nodeMenu.getChilds());
				}
			}
		}
	}

	@Override
	public void initEvent() {
		// Runs first because carPath, read from the extras here, is needed for every file path
		// below.
		this.onSuccess();
		
		if (this.shouldStartServices) {
			String strtableFilePath = this.carPath + "StrTable.txt";
			Map strTable = StrTableLoader.loadStrTable(strtableFilePath);

			this.menuParser = new MenuParser(strTable);

			String menuFilePath = this.carPath + "Menu.xml";
			this.menuList = this.menuParser.parseMenus(menuFilePath);
			
			// The tree is expanded before any scan result indexes menuList by menuChildId.
			this.resolveMenus(this.menuList);

			
			
			// The intent kept here is the one onResume binds to.
			this.serviceIntent = new Intent(this, AnalyseService.class);
			this.startService(this.serviceIntent);

			this.startService(this.application.getServiceIntent());
		}
	}

	/**
	 * Reads the first string of the scan result. "true" builds the scan list; any other non-null
	 * value dismisses the loading dialog, shows a toast and opens the retry dialog. A null or
	 * empty list, or a null first element, is ignored.
	 */
	public void handleScanResult(UIShowData uiShowScanList) {
		List dataList = new ArrayList();
		
		dataList = uiShowScanList.getVectorValue();

		if ((dataList != null) && (dataList.size() > 0)) {
			String result = (String) dataList.get(0);

			if (result != null) {
				if (result.equals("true")) {
					this.loadScanItems();
				} else {
					LoadingDialog.dismissDialog();
					Toast.makeText(this, this.getResources().getString(R.string.str_get_ecu_version_fail), 0).show();
					try {
						this.showRetryDialog();
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			}
		}
	}

	private static final int REQUEST_CHOOSE_SYSTEM = 400;

	/**
	 * Only REQUEST_CHOOSE_SYSTEM replies that carry an intent are examined; any other reply does
	 * nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			switch (requestCode) {
			case ChooseCarTypeActivity.REQUEST_CHOOSE_SYSTEM:
				if (resultCode == 100) {
					this.continueFlow = false;
				}
				break;
			}
		}
	}

	/**
	 * Builds the scan rows. For each child of menuList[menuChildId], every key of the
	 * "scan_gateway" map is compared with the child's Vw_key, and children with no matching key
	 * get no row. A matched value list of length 1 gives only an event state and hides the second
	 * and third headers. Length 3 gives system, coding and event states, and length 0 opens the
	 * retry dialog. Any exception also opens the retry dialog.
	 */
	private void loadScanItems() {
		try {
			Map mapGetProtocol = ProtocolUtil.parseProtocolMap("scan_gateway");
			List listGetProtocol = new ArrayList();
			if (mapGetProtocol != null) {
				DiagnosisLogger.logDebug(TAG, "---child_id-" + this.menuChildId);
				List menuChildList = ((Menu) this.menuList.get(this.menuChildId)).getChilds();
				this.scanItems.clear();
				int size = 0;
				for (int i = 0; i < menuChildList.size(); i++) {
					Iterator iterator = mapGetProtocol.keySet().iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();

						DiagnosisLogger.logInfo("ScanSystem", "mapGetProtocol key=" + key);

						if (((Menu) menuChildList.get(i)).getVw_key().equals(key)) {
							listGetProtocol = new ArrayList();
							listGetProtocol = (List) mapGetProtocol.get(key);
							// Holds the length of the last matched list only; it is the column
							// count passed to the adapter.
							size = listGetProtocol.size();

							String menuName = ((Menu) menuChildList.get(i)).getCaption();
							String menuPath = ((Menu) menuChildList.get(i)).getPath();

							DiagnosisLogger.logInfo("ScanSystem", "mapGetProtocol list=" + listGetProtocol.toString());

							ScanSystemInfo scanSystemInfo = new ScanSystemInfo();
							this.scanResultLayout.setVisibility(View.VISIBLE);
							if (listGetProtocol.size() == 1) {
								this.secondTabText.setVisibility(View.GONE);
								this.thirdTabText.setVisibility(View.GONE);
								scanSystemInfo.setSystem_name(menuName);
								scanSystemInfo.setSystem_path(menuPath);

								// In one-value results, "1" maps to str_secure_errinfo, "0" to
								// str_secure_error and anything else to an empty state.
								if (((String) listGetProtocol.get(0)).equals("1")) {
									scanSystemInfo.setEvent_state(this.getString(R.string.str_secure_errinfo));
								} else if (((String) listGetProtocol.get(0)).equals("0")) {
									scanSystemInfo.setEvent_state(this.getString(R.string.str_secure_error));
								} else {
									scanSystemInfo.setEvent_state("");
								}
								this.scanItems.add(scanSystemInfo);
							} else if (listGetProtocol.size() == 3) {
								try {
									// For ["1","0","1"] the row gets str_secure_system_error,
									// str_secure_coded_uninstall and str_secure_errinfo. A null
									// element in any of the three places drops the row.
									if (listGetProtocol.get(0) != null && listGetProtocol.get(1) != null
											&& listGetProtocol.get(2) != null) {
										scanSystemInfo.setSystem_name(menuName);
										scanSystemInfo.setSystem_path(menuPath);

										if (((String) listGetProtocol.get(0)).equals("1")) {
											scanSystemInfo.setSystem_state(this.getString(R.string.str_secure_system_error));
										} else {
											scanSystemInfo.setSystem_state("");
										}

										if (((String) listGetProtocol.get(1)).equals("1")) {
											scanSystemInfo.setCoded_state(this.getString(R.string.str_secure_coded));
										} else if (((String) listGetProtocol.get(1)).equals("0")) {
											scanSystemInfo.setCoded_state(this.getString(R.string.str_secure_coded_uninstall));
										} else {
											scanSystemInfo.setCoded_state("");
										}

										if (((String) listGetProtocol.get(2)).equals("1")) {
											scanSystemInfo.setEvent_state(this.getString(R.string.str_secure_errinfo));
										} else if (((String) listGetProtocol.get(2)).equals("0")) {
											scanSystemInfo.setEvent_state(this.getString(R.string.str_secure_error));
										} else {
											scanSystemInfo.setEvent_state("");
										}
										this.scanItems.add(scanSystemInfo);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (listGetProtocol.size() == 0) {
								try {
									this.showRetryDialog();
								} catch (Exception exception) {
									exception.printStackTrace();
								}
							}
						}
					}
				}

				this.systemStateAdapter = new SystemStateListAdapter(this.scanItems, this, size);
				this.systemListView.setAdapter(this.systemStateAdapter);

				// Rows become clickable only after a non-null map has been processed.
				this.systemListView.setOnItemClickListener(new ScanItemClickListener(this));
				LoadingDialog.dismissDialog();
			} else {
				Toast.makeText(this,this.getResources().getString(R.string.str_get_ecu_version_fail), 0).show();
			}
		} catch (Exception e) {
			this.showRetryDialog();
			e.printStackTrace();
		}
	}

	/**
	 * Non-cancelable prompt offered after a failed scan or ECU version read; its button listener
	 * receives this activity.
	 */
	private void showRetryDialog() {
		ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
		builder.setMessage(getString(R.string.str_get_ecu_version_fail_retry));
		builder.setButton(getString(R.string.str_button_ok), new RetryDismissListener(this));
		messageDialog = builder.create();
		messageDialog.setOwnerActivity(this);
		messageDialog.setCancelable(false);
		messageDialog.show();
		
		
	}

	/**
	 * Hands result code 101 to the caller, with an intent naming MainActivity, and closes this
	 * screen.
	 */
	final void returnToMain() {
		
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		this.setResult(ChooseCarTypeActivity.REQUEST_EXIT_N2_SYSTEM, intent);
		this.finish();

		
	}

	private static final int REQUEST_EXIT_N2_SYSTEM = 101;

	/**
	 * Empties six static FunctionList maps. The string table map is among them, so the strings
	 * loaded at activation are gone until the next activation or reload.
	 */
	final void clearMapCaches() {
		FunctionList.getMapMenu().clear();
		FunctionList.getMapDataStreamGroup().clear();
		FunctionList.getMapDTC().clear();
		FunctionList.getMapECUInformation().clear();
		FunctionList.getMapFunction().clear();
		FunctionList.getMapStrTable().clear();
	}

	/**
	 * Bound in onResume and unbound in onError.
	 */
	ServiceConnection serviceConnection = new DataServiceConnection(this);

	/**
	 * Does nothing when the application or its DataService is missing.
	 */
	private void enableDebug() {
		if (this.application != null) {
			DataService dataService = this.application.getDataService();

			if (dataService != null) {
				dataService.setDebugFirst(true);
			}
		}
	}

	/**
	 * Codes read by handleErrorCode. Codes 1 through 7 share one message, codes 10, 11, 12 and 15
	 * each have their own, and any other code is ignored.
	 */
	private static final int ERROR_CONTENT_LOAD_FAILED = 15;
	private static final int ERROR_WRONG_CONTENT_RECEIVED = 12;
	private static final int ERROR_BT_DISCONNECTED = 11;
	private static final int ERROR_FUNCTION_UNSUPPORTED = 10;
	private static final int ERROR_FUNCTION_LOAD_SUCCESS = 0;
	private static final int ERROR_FUNCTION_LOAD_FAILED = 1;

	/**
	 * Builds the bin path by joining AppConfig.lastError, the config's bin path, a separator and
	 * the bin name. Writing goes over the DataService's Bluetooth socket and reports to
	 * flashHandler, so vciConfig and a DataService must exist first.
	 */
	final void startFlash() {
		EcuFlasher ecuFlasher = EcuFlasher.getInstance();
		String path = AppConfig.lastError + this.vciConfig.getAppDemoBinPath() + File.separator
				+ this.vciConfig.getAppDemoBinName();

		ecuFlasher.startWriting(this.application.getDataService().getBluetoothSocket(), path, 0, this.flashHandler);
	}

	/**
	 * Code 0 re-runs the current unit through reloadFunction; each failure code first dismisses
	 * the loading dialog, then shows its message.
	 */
	void handleErrorCode(int code) {
		switch (code) {
		case ERROR_FUNCTION_LOAD_SUCCESS:
			this.reloadFunction();
			break;
		case ERROR_FUNCTION_LOAD_FAILED:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			LoadingDialog.dismissDialog();
			this.showMessage("\u8bca\u65ad\u7a0b\u5e8f\u52a0\u8f7d\u5931\u8d25!\u8bf7\u91cd\u542fVCI\u63a5\u5934!");
			break;
		case ERROR_FUNCTION_UNSUPPORTED:
			LoadingDialog.dismissDialog();
			this.showMessage("\u627e\u4e0d\u5230\u8bca\u65ad\u7a0b\u5e8f\u6587\u4ef6!\u8bf7\u91cd\u65b0\u4e0b\u8f7d\u8be5\u8f66\u578b\u6570\u636e!");
			break;
		case ERROR_BT_DISCONNECTED:
			LoadingDialog.dismissDialog();
			this.showMessage("\u84dd\u7259\u5df2\u65ad\u5f00,\u8bca\u65ad\u7a0b\u5e8f\u52a0\u8f7d\u5931\u8d25!\u8bf7\u91cd\u542fVCI\u63a5\u5934!");
			break;
		case ERROR_WRONG_CONTENT_RECEIVED:
			LoadingDialog.dismissDialog();
			this.showMessage("VCI\u4e0b\u8f7d\u8bca\u65ad\u7a0b\u5e8f,\u63a5\u6536\u6570\u636e\u4e0d\u5168!\u8bf7\u91cd\u542fVCI\u63a5\u5934!");
			break;
		case ERROR_CONTENT_LOAD_FAILED:
			LoadingDialog.dismissDialog();
			this.showMessage("VCI\u4e0b\u8f7d\u8bca\u65ad\u7a0b\u5e8f,\u957f\u65f6\u95f4\u63a5\u6536\u4e0d\u5230\u6570\u636e!\u8bf7\u91cd\u542fVCI\u63a5\u5934!");
			break;
		}
	}

	Handler flashHandler = new FlashHandler(this);


    
	/**
	 * Other view ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left: {
            // The back key is injected through a shell "input" command, so it goes through normal
            // key dispatch and reaches onKeyDown like a hardware press.
            Runtime runtime = Runtime.getRuntime();
            try {
                // 4：返回键
                runtime.exec("input keyevent 4");
            } catch (IOException e) {
                e.printStackTrace();
            }
			break;
		}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		DiagnosisLogger.logDebug(TAG, "---ondestroy--");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press sets result 100 with a MainActivity intent before the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			this.setResult(100, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DiagnosisLogger.logDebug(TAG, "---onPause--");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DiagnosisLogger.logDebug(TAG, "---onrestart--");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DiagnosisLogger.logDebug(TAG, "---onResume--");

		
		// Binds on every resume with the intent created in initEvent; onStop unbinds it.
		if (this.shouldStartServices) {
			this.serviceBound = this.bindService(this.serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		DiagnosisLogger.logDebug(TAG, "---onstart--");
	}

	@Override
	protected void onStop() {
		super.onStop();
		DiagnosisLogger.logDebug(TAG, "---onstop--");
		
		// Unbinds before the optional dialog is dismissed; loadingDialog is only dismissed when it
		// has been set.
		this.onError();
		
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}

}
