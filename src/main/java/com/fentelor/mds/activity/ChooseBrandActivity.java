/*
 * Lists vehicle brands from a menu file in tabbed pages and, when a brand is picked, prepares a
 * diagnosis session for it. A manual pick (onBrandSelected) opens ChooseFunctionActivity at once.
 * An activation pick (onBrandSelectedWithPath) first checks the data version, the network and the
 * Bluetooth link of the data service, then starts an ActiveTask. startActive parses VCICfg.xml,
 * loads the protocol for the first function unit and asks the bound AnalyseService to run it.
 * dealActiveResult takes the outcome: on success it opens ChooseFunctionActivity with request code
 * 400, and on failure it tries the next function unit until the list runs out. The parsed config,
 * the current index, the ECU folder path and the string table live in fields shared by these
 * steps, and services are bound in onResume and unbound in onStop.
 */
package com.fentelor.mds.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.dialog.ConfirmDialog;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.dialog.MessageDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.base.BackHandledInterface;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.EcuFlasher;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.core.ProtocolConfigWriter;
import com.fentelor.mds.core.ProtocolLoader;
import com.fentelor.mds.dialog2.BluetoothDialog;
import com.fentelor.mds.dialog2.StatusDialogManager;
import com.fentelor.mds.fragment.ChooseBrandCallback;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.DbQueries;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.OverScrollUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.CustomViewPager;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.view.SwitchView;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.Menu;
import com.fentelor.mds.xml.model.VCICfg;
import com.fentelor.mds.xml.model.Vehicle;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.fentelor.mds.xml.parser.VCICfgParser;
import com.fentelor.mds.xml.parser.VehicleParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择品牌
 */
public class ChooseBrandActivity extends BaseActivity implements
		View.OnClickListener, BackHandledInterface, ChooseBrandCallback {

	/**
	 * ViewUtils.inject in initData fills the fields marked with ViewInject, so they stay null
	 * until that call and any code that uses them must run after it.
	 */
	@ViewInject(R.id.tabIndicator)
	private TabPageIndicator tabIndicator;

	@ViewInject(R.id.vpCanScroll)
	private CustomViewPager viewPager;

	@ViewInject(R.id.titletext2)
	private EllipSizeTextView titleText2;

	/**菜单**/
	List<Vehicle> menuList = new ArrayList();//存放功能菜单
	/**
	 * onBrandSelectedWithPath reads the version here: a value of "0" shows the update prompt
	 * instead of starting activation.
	 */
	Menu dataVersion;
	FunctionPagerAdapter pagerAdapter;

	/**
	 * findPath sets this to "0" or "1", and onError returns it.
	 */
	String analyseMode="";//智能、手动的分析模式
	private DataService dataService;//数据通信服务
	private SwitchView modeSwitch;
	private LinearLayout switchContainer;
	/**
	 * Obtained in initEvent and passed to DbQueries by findPath.
	 */
	DatabaseOperator vehicleInfo;

	/**
	 * Brand root folder: VCICfg.xml is read from it, and each function unit's ECU folder is placed
	 * under it.
	 */
	String basePath;
	String mFunctionPath;
	int pendingCount = 0;
	/**
	 * Shown once every activation method has failed.
	 */
	private Dialog errorDialog = null;
	static final String TAG = "==" + ChooseBrandActivity.class.getName();
	/**
	 * True while AnalyseService runs a function and a result is awaited; dealActiveResult clears
	 * it on success or when all methods have failed.
	 */
	private boolean isActiveWaiting = false;

	String functionName;
	String functionPath;

    private String quitFunction;

	/**
	 * Built as basePath + "/" + the current unit's ECU name; StrTable.txt is loaded from it and it
	 * is passed on as SystemPath.
	 */
	private String soFolderPath = "";

	/**
	 * Debounce for onBrandSelectedWithPath: a click within 1000 ms of the last accepted one is
	 * ignored.
	 */
	private long lastClickTime;//上次点击时间

	private C90Application app2;
	private VCICfg vciCfg;
	AnalyseService mActiveService;
	/**
	 * Holds the result of bindService; unbindAnalyseService unbinds only when it is true, because
	 * Android throws IllegalArgumentException when asked to unbind a connection that was never
	 * bound.
	 */
	private boolean isAnalyseBound = false;
	/***服务连接***/
	ServiceConnection analyseConnection = new BrandServiceConnection(this);

	ConfirmDialog messageDialog = null;
	/**
	 * 发送广播消息
	 * @param brocastFunction
	 */
	void broadcastFunction(int brocastFunction){
		DiagnosisLogger.logInfo(TAG,
				"====发送广播=" + brocastFunction);
		Intent intent = null;
		intent = new Intent("com.fentelor.mds.chooseBrandBrocast");
		Bundle bundle = new Bundle();
		bundle.putInt("brocastFunction", brocastFunction);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	/**
     * 点击品牌直接进入功能页面(手动)
     * @param path
     * @param titleLeader
     */
    @Override
    public void onBrandSelected(String path, IntentTitleLeader titleLeader) {
        // The manual path skips ECU activation but still parses VCICfg.xml, because the first
        // unit's ECU folder is needed to find the string table and SystemPath.
        basePath = path;

      // The previous brand's static caches are reset before parsing, so its data streams and fault
      // codes do not carry over into the new brand.
      MapCache.vectorMap = new HashMap();
      //清空上一车系的数据流和诊断故障码
      MapCache.clearVectorMap();
      MapCache.clearOtherMap();
      FunctionList.init();
      clearFunctionCaches();

      VCICfgParser vciCfgpar = new VCICfgParser();
      vciCfg = vciCfgpar.parse(basePath + "/" + "VCICfg.xml");

      // If VCICfg.xml does not parse, soFolderPath keeps its earlier value ("" on a first pick),
      // so the string table and SystemPath below come from that older folder, for example
      // "/StrTable.txt".
      if (vciCfg != null) {
          currentFunctionIndex = 0;
          currentFunction = (FunctionUnit) (vciCfg.getFunctionUintList().get(
                  currentFunctionIndex));

          String mSystemName = currentFunction.getEcuActivate().getEcuName();
          soFolderPath = basePath + "/"+mSystemName;

      }
      if (mapStrTable != null) {
          mapStrTable.clear();
      }
      // The table is stored both in the field and in FunctionList, so later screens read the same
      // table.
      mapStrTable = StrTableLoader.loadStrTable(soFolderPath
              + "/StrTable.txt");
      FunctionList.setMapStrTable(mapStrTable);
      Intent intent = new Intent();
      intent.putExtra("Manual", true);//直接进入手动分析，不用再选择
      intent.putExtra("QuitFuntion", "");//退出命令
      intent.putExtra("SystemPath", soFolderPath + "/");
      intent.putExtra("titleleader", titleLeader);//品牌车型选择类
      intent.putExtra("isScan", false);
      intent.setClass(context, ChooseFunctionActivity.class);
      // onActivityResult matches request code 400 to turn result codes 100 and 101 into
      // broadcasts.
      startActivityForResult(intent, 400);

  }

	/**
	 * Called from onResume, so AnalyseService is started and bound on every resume; onStop unbinds
	 * it, which keeps binding and unbinding paired.
	 */
	public void onSuccess() {
		//启动并绑定分析服务
		Intent intent = new Intent(this, AnalyseService.class);
		this.startService(intent);
		isAnalyseBound = this.bindService(intent, analyseConnection,
				Context.BIND_AUTO_CREATE);
		DiagnosisLogger.logInfo(TAG,"===绑定isAnalyseBind"+isAnalyseBound);
	}
	@Override
	public String onError() {
		return analyseMode;
	}

	/**
	 * 根据品牌支持的分析方式("0"智能、"1"手动)确定默认模式，并控制开关的显示
	 * @param code
	 * @return
	 */
	@Override
	public String findPath(String code) {
		new ArrayList();
		String mode;
		// "0" takes the root-level query.
		if ("0".equals(code)) {
			List modes = DbQueries.queryBrandTypesByFunction(null, vehicleInfo, AppConfig.countryCode);
			boolean hasOther = false;
			boolean hasManual = false;
			boolean hasIntelligent = false;
			// Values other than "0", "1" and "2" are skipped, so a list holding only such values
			// behaves like an empty one and falls into the no-brand branch.
			for (int i = 0; i < modes.size(); i++) {
				String item = (String) modes.get(i);
				if (item.equals("0")) {
					hasIntelligent = true;
				} else if (item.equals("1")) {
					hasManual = true;
				} else if (item.equals("2")) {
					hasOther = true;
				}
			}
			if (hasIntelligent && !hasManual && !hasOther) {
				DiagnosisLogger.logDebug(TAG, "==0智能==");
				mode = "0";
				analyseMode = "0";
				switchContainer.setVisibility(View.GONE);
			} else if (!hasIntelligent && hasManual && !hasOther) {
				DiagnosisLogger.logDebug(TAG, "==0手动==");
				mode = "1";
				analyseMode = "1";
				switchContainer.setVisibility(View.GONE);
			} else if (!hasIntelligent && !hasManual && !hasOther) {
				DiagnosisLogger.logDebug(TAG, "==国家下没品牌==");
				mode = "0";
				analyseMode = "0";
				switchContainer.setVisibility(View.GONE);
			} else {
				DiagnosisLogger.logDebug(TAG, "==0智手==");
				mode = "0";
				analyseMode = "0";
				// Relies on switchContainer from initData and modeSwitch from initEvent being set
				// already.
				switchContainer.setVisibility(View.VISIBLE);
				NetworkUtils.setSwitchState(modeSwitch, true);
			}
		} else {
			// Same reduction as the branch above; only the query differs, narrowed by code.
			List modes = DbQueries.queryBrandTypesByFunctionAndCountry(null, vehicleInfo, AppConfig.countryCode, code);
			boolean hasOther = false;
			boolean hasManual = false;
			boolean hasIntelligent = false;
			for (int i = 0; i < modes.size(); i++) {
				String item = (String) modes.get(i);
				if (item.equals("0")) {
					hasIntelligent = true;
				} else if (item.equals("1")) {
					hasManual = true;
				} else if (item.equals("2")) {
					hasOther = true;
				}
			}
			if (hasIntelligent && !hasManual && !hasOther) {
				DiagnosisLogger.logDebug(TAG, "==智能==");
				mode = "0";
				analyseMode = "0";
				switchContainer.setVisibility(View.GONE);
			} else if (!hasIntelligent && hasManual && !hasOther) {
				DiagnosisLogger.logDebug(TAG, "==手动==");
				mode = "1";
				analyseMode = "1";
				switchContainer.setVisibility(View.GONE);
			} else if (!hasIntelligent && !hasManual && !hasOther) {
				DiagnosisLogger.logDebug(TAG, "==国家下没品牌==");
				mode = "0";
				analyseMode = "0";
				switchContainer.setVisibility(View.GONE);
			} else {
				DiagnosisLogger.logDebug(TAG, "==智手==");
				mode = "0";
				analyseMode = "0";
				switchContainer.setVisibility(View.VISIBLE);
				NetworkUtils.setSwitchState(modeSwitch, true);
			}
		}
		DiagnosisLogger.logDebug(TAG, "==isManualOrIntelligent==" + AppConfig.manualOrIntelligent);
		return mode;
	}

	@Override
	public void onBrandSelectedWithPath(String path, IntentTitleLeader leader, String fromPage) {
        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            try {
                // The path, leader and source tag are saved before any check, because the later
                // activation steps and dealActiveResult read them from the fields.
                basePath = path;
                this.titleLeader = leader;
                this.sourceTag = fromPage;
                if (dataVersion.getVersion().equals("0")) {
                    showAlertDialog(getResources().getString(R.string.hint_alertDialog_updatemd));
                } else if (!NetworkUtils.isBlocked(context)) {
                    if (app2 != null) {
                        dataService = app2.getDataService();
                        if (dataService != null
                                && !dataService.isbConnect()) {

                            // 检测蓝牙状态
                            if (dataService.isbConnecting()) {
                                //正在连接蓝牙，需要弹出蓝牙状态框
                                app2.setStatus(4);
                                // Background auto-connect is turned off, and the new
                                // StatusDialogManager is registered as the Bluetooth UI listener
                                // so it reports the connection already in progress.
                                dataService.setBackGroundConnect(false);//后台不要自动连接
                                StatusDialogManager mStatusDialogManager3 = new StatusDialogManager(context);
                                dataService.setBluetoothstatusUiListener(mStatusDialogManager3);
                                mStatusDialogManager3.onStatus(0);//更改框内标题
                                return;
                            } else {
                                app2.setStatus(4);
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.setClass(ChooseBrandActivity.this,
                                        BluetoothDialog.class);
                                startActivity(intent);
                                return;
                            }
                        }
                        DiagnosisLogger.logInfo("com.fentelor.mds","dataService null");
                        dataService.setDebugFirst(false);
                    }
                    LoadingDialog.showDialog(this,
                            getString(R.string.lable_dialog_loading), false, false, null);
                    ActiveTask activeTask = new ActiveTask(this);
                    activeTask.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	public void initEvent() {
		/**数据库查询**/
		vehicleInfo = DatabaseOperator.getInstance(this);
		// Must run before loadMenu, which builds its file paths from functionPath.
		loadIntentExtras();
		loadMenu();
		pagerAdapter = new FunctionPagerAdapter(this,this.getSupportFragmentManager());
		// Errors while setting the adapter are swallowed; the indicator is still bound to the
		// pager below.
		try {
			viewPager.setOffscreenPageLimit(0);
			viewPager.setAdapter(pagerAdapter);

		} catch (Exception e) {

		}
		tabIndicator.setViewPager(viewPager);
		tabIndicator.setCurrentItem(0);
		// The switch is created here and added to the container found in initData; findPath later
		// shows, hides and sets both.
		modeSwitch = new SwitchView(context);
		modeSwitch.setOnCheckedChangeListener(new BrandConfirmCallback(this));
		switchContainer.addView(modeSwitch);

		 /** 滑动页卡实现页面跳转**/
        tabIndicator.setOnPageChangeListener(new BrandPageChangeListener(this));
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The layout is set and the views injected first; everything after this depends on the
		// injected tabIndicator and on the container looked up by id.
		setContentView(R.layout.activity_choose_brand);
		ViewUtils.inject(this);
        this.switchContainer = (LinearLayout) findViewById(R.id.switch_containter);
		setClickListeners();
		showLeftImage();
		setLeftImage(R.drawable.back);
        OverScrollUtils.setOverScrollIfContentScrolls(tabIndicator);
		tabIndicator.setActivated(false);
		NetworkUtils.isBlocked(context);
	}

	/**
	 * Called after every activation method has failed and when ChooseFunctionActivity returns
	 * result code 100.
	 */
	private void enableDebugFirst() {
		if (app2 != null) {
			DataService service = app2.getDataService();
			if (service != null) {
				service.setDebugFirst(true);  //设置手动模式flash
			}}
	}

    /**
     * Builds the bin file path from AppConfig.lastError, the config's bin path and the bin name,
     * then writes it through EcuFlasher over the data service's Bluetooth socket, with
     * messageHandler as the handler it receives. Needs vciCfg and dataService to be set.
     */
    final void startAppDemoBin() {
        EcuFlasher fs = EcuFlasher.getInstance();
        String temp = AppConfig.lastError + vciCfg.getAppDemoBinPath()+ File.separator + vciCfg.getAppDemoBinName();
        fs.startWriting(dataService.getBluetoothSocket(), temp, 0,
                messageHandler);
    }

	/**
	 * Passes the string table from the same folder to VehicleParser before Menu.xml is parsed.
	 * functionPath is joined directly to the file names, so it must end with a separator; on any
	 * exception menuList keeps its previous value.
	 */
	private void loadMenu() {
		try {
			Map mapStrTable=new HashMap();
			mapStrTable = StrTableLoader.loadStrTableFromFile(functionPath
					+ "StrTable.txt");
			VehicleParser parser = new VehicleParser(mapStrTable);
			menuList = parser.parseVehicles(functionPath + "Menu.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The launching intent must carry extras, since getExtras is used without a null check;
	 * FunctionName goes to both the title and titleText2.
	 */
	private void loadIntentExtras() {
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		functionName = data.getString("FunctionName");
		functionPath = data.getString("FunctionPath");
		mFunctionPath = data.getString("mFunctionPath");
		setTitleText(functionName);
		titleText2.setText(functionName);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_OK2:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * 导入来源标记 (可空)
	 */
	private String sourceTag = null;
	/**
	 * Index into vciCfg's function unit list of the activation method being tried; reset to 0 for
	 * a new brand and after all methods fail.
	 */
	private int currentFunctionIndex;
	private FunctionUnit currentFunction;

	/***
	 * 应用Leader的文字到 titleText2
	 *
	 * @param mapLeader
	 */
	public void applyMapLeader(Map mapLeader, Context context) {
		NetworkUtils.showTitleLeader(mapLeader,context,titleText2);
	}

	private Map mapStrTable;
	IntentTitleLeader titleLeader;

	/**
	 * Only the first element of the result's vector is checked, and "true" means success; a null
	 * or empty vector does nothing and leaves the loading dialog up. On success the "active_ecu"
	 * protocol map is parsed into MapCache.otherMap, a toast and broadcast 5 are sent, and
	 * ChooseFunctionActivity opens with quitFunction and soFolderPath. Otherwise the next unit is
	 * tried. The titleLeader used here comes from the result, not from the field.
	 */
	public void dealActiveResult(UIShowData rBlePkg) {
		DiagnosisLogger.logInfo("com.fentelor.mds","dealActiveResult");
		List vectorMap = rBlePkg.getVectorValue();
		IntentTitleLeader titleLeader = rBlePkg.getTitleLeader();

		// check result
		if (vectorMap != null && vectorMap.size() > 0) {
			if (((String) vectorMap.get(0)).equals("true")) {
				MapCache.otherMap = ProtocolUtil
						.parseProtocolMap("active_ecu");
				if (vciCfg == null) {
					DiagnosisLogger.logInfo("com.fentelor.mds","vciCfg null");
				}
				DiagnosisLogger.logInfo("com.fentelor.mds","vciCfg size=" + vciCfg.getFunctionUintList().size()+"  "+currentFunctionIndex);
				FunctionUnit activeFunction = (FunctionUnit) (vciCfg
						.getFunctionUintList().get(currentFunctionIndex));

				String toastMsg = getResources().getString(
						R.string.market_active_vci_succeed);
				Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
				broadcastFunction(5);

                if (sourceTag != null){//功能激活时进行merge处理
                    Map temp = NetworkUtils.appendTitle(titleLeader.getMapLeader(), sourceTag);
                    applyMapLeader(temp, context);
                    // The merged entries replace the contents of the shared AppConfig2.cacheMap,
                    // and the leader is given that map.
                    AppConfig2.cacheMap.clear();
                    AppConfig2.cacheMap.putAll(temp);
                    titleLeader.setMapLeader(AppConfig2.cacheMap);
                }

				Intent intent = new Intent();
				intent.putExtra("QuitFuntion", quitFunction);
				intent.putExtra("SystemPath", soFolderPath);
				intent.putExtra("titleleader", titleLeader);
				intent.setClass(context, ChooseFunctionActivity.class);
				startActivityForResult(intent, 400);
                isActiveWaiting = false;
                LoadingDialog.dismissDialog();
			} else {
				// 激活失败
				currentFunctionIndex++;
				int methodCount = vciCfg.getFunctionUintList().size();
				// 激活所有方法均失败
				if (currentFunctionIndex > methodCount - 1) {
                    EcuFlasher.getInstance().resetVci();
					MessageDialogBuilder builder = new MessageDialogBuilder(
							context);
                    builder.setTitle(context.getResources().getString(R.string.prompt));
                    builder.setMessage(context.getResources().getString(
                            R.string.market_active_vci_fail));
                    builder.setPositiveButton(context.getResources().getString(
                            R.string.ok), new CancelDialogListener(this));
					errorDialog = builder.create();
					errorDialog.setOwnerActivity((Activity) context);
					errorDialog.setCancelable(false);
					errorDialog.show();
					isActiveWaiting = false;

					Toast toast = Toast.makeText(context, this
							.getString(R.string.market_active_vci_fail),
							Toast.LENGTH_SHORT);
					toast.show();
					currentFunctionIndex = 0;
                    LoadingDialog.dismissDialog();
                    enableDebugFirst();
				} else {
					// Caches are cleared before the retry so the next method starts from empty
					// maps, as it would for a new brand.
					MapCache.clearVectorMap();
					MapCache.clearOtherMap();
					clearFunctionCaches();
                    startFunctionAt(currentFunctionIndex, titleLeader);
				}
			}
		}// end check result
	}
    /**
     * Retries activation with the unit at index: it recomputes soFolderPath, initializes the
     * protocol loader for that folder, reloads the string table, packs the config parts and runs
     * the unit on AnalyseService with the leader. If protocol init fails, only an error dialog is
     * shown and nothing runs.
     */
    private void startFunctionAt(int index, IntentTitleLeader leader) {
        currentFunctionIndex = index;
        currentFunction = (FunctionUnit) (vciCfg.getFunctionUintList().get(
                currentFunctionIndex));
        String mSystemName = currentFunction.getEcuActivate().getEcuName();
        soFolderPath = basePath + "/"+mSystemName;
        ProtocolLoader protocolLoader = ProtocolLoader.getInstance(context, app2.getDataService());
        if (!protocolLoader.initProtocol(vciCfg,soFolderPath)) {

            Resources res = context.getResources();
            showErrorDialog(res.getString(R.string.msg_load_msg_failed));
            return;
        }
        if (mapStrTable != null) {
            mapStrTable.clear();
        }

        mapStrTable = StrTableLoader.loadStrTable(soFolderPath
                + "/StrTable.txt");

        FunctionList.setMapStrTable(mapStrTable);
        ProtocolConfigWriter.packProcessFunConfigs(vciCfg);
        ProtocolConfigWriter.packVciParams(vciCfg);
        ProtocolConfigWriter.packIdleLinksConfigs(vciCfg);
        ProtocolConfigWriter.packActiveParams(vciCfg);
        ProtocolConfigWriter.packProtocols(vciCfg);
        ProtocolConfigWriter.packSecurityAccessConfigs(vciCfg);
        quitFunction = currentFunction.getEcuActivate().getEcuCode();
        mActiveService.runFunction(currentFunction);
        mActiveService.setTitleLeader(leader);
        isActiveWaiting = true;
    }

	/**
	 * Receives message 21 with error text in obj and message 238 when the config names an app demo
	 * bin; startAppDemoBin also passes it to EcuFlasher.
	 */
	private Handler messageHandler = new BrandHandler(this);
	private boolean isStarted = false;

    /**
     * 错误提示的对话框
     */
    void showErrorDialog(String errorMsg) {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
        builder.setMessage(errorMsg);
        builder.setButton(getResources().getString(R.string.confirm),
                new DismissCurrentDialogListener(this));
        messageDialog = builder.create();
        messageDialog.setOwnerActivity(this);
        messageDialog.setCancelable(false);
        messageDialog.show();
    }


	/**
	 * 开始分析流程
	 */
	private void startAnalyseFlow() {
		// 各配置包参数拆包
        ProtocolConfigWriter.packProcessFunConfigs(vciCfg);
        ProtocolConfigWriter.packVciParams(vciCfg);
        ProtocolConfigWriter.packIdleLinksConfigs(vciCfg);
        ProtocolConfigWriter.packActiveParams(vciCfg);
        ProtocolConfigWriter.packProtocols(vciCfg);
        ProtocolConfigWriter.packSecurityAccessConfigs(vciCfg);

        quitFunction = currentFunction.getEcuActivate().getEcuCode();
        if (mActiveService != null){
			try {
				if (mapStrTable != null) {
					mapStrTable.clear();
				}
				mapStrTable = StrTableLoader.loadStrTable(soFolderPath
						+ "/StrTable.txt");
				FunctionList.setMapStrTable(mapStrTable);

				mActiveService.setTitleLeader(titleLeader);
				mActiveService.runFunction(currentFunction);
				isActiveWaiting=true;

			} catch (Exception e) {

			}

        } else {
            Message msg = new Message();
            msg.what = 21;
            msg.obj = getResources().getString(R.string.market_active_vci_fail);
            messageHandler.sendMessage(msg);
            DiagnosisLogger.logInfo("com.fentelor.mds", "msgService  startActive null");
        }

    }//end startAnalyseFlow

    /**
	 * 开始激活

	 * @param path
	 */
	final void startActive(String path, IntentTitleLeader titleLeader) {
		try {
			MapCache.vectorMap = new HashMap();
			//清空上一车系的数据流和诊断故障码
			MapCache.clearVectorMap();
			MapCache.clearOtherMap();
			FunctionList.init();
			clearFunctionCaches();

			VCICfgParser vciCfgpar = new VCICfgParser();
			vciCfg = vciCfgpar.parse(basePath + "/" + "VCICfg.xml");
			// This one Message is filled in and sent on only one of the paths below.
			Message msg = new Message();
			if (vciCfg != null) {
				currentFunctionIndex = 0;
				currentFunction = (FunctionUnit) (vciCfg.getFunctionUintList().get(
						currentFunctionIndex));

				String mSystemName = currentFunction.getEcuActivate().getEcuName();
				DiagnosisLogger.logInfo(
						"com.fentelor.mds",
						"---nCurrentActiveMethod=" + currentFunctionIndex
								+ "--mPath=" + basePath + "--soFolderPath="
								+ mSystemName + "----");
				soFolderPath = basePath + "/" + mSystemName;
				ProtocolLoader protocolLoader = ProtocolLoader.getInstance(context, app2.getDataService());
				if (!protocolLoader.initProtocol(vciCfg, soFolderPath)) {
					try {
						msg.what = 21;
						msg.obj = getResources().getString(R.string.msg_load_msg_failed);
						messageHandler.sendMessage(msg);
					} catch (Exception e) {
					}
					return;
				}
			}


			if (vciCfg != null) {
				if (!TextUtils.isEmpty(vciCfg.getAppDemoBinName())) {
					msg.what = 238;
					messageHandler.sendMessage(msg);
				} else {
                    startAnalyseFlow();
                }
			}
            else {
                msg.what = 21;
                msg.obj = getResources().getString(R.string.msg_load_msg_failed);
                messageHandler.sendMessage(msg);
                DiagnosisLogger.logInfo("com.fentelor.mds", "vciCfg  startActive null");
            }

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	/**
	 * Code 0 continues with startAnalyseFlow. Codes 1 to 7, 10, 11, 12 and 15 dismiss the loading
	 * dialog and show a fixed error message. Any other code does nothing, so the loading dialog
	 * stays up.
	 */
	void showErrorByCode(int code) {
		switch (code) {
		case 0:
            startAnalyseFlow();
			break;
		case 1:
		case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            LoadingDialog.dismissDialog();
            showErrorDialog("诊断程序加载失败!请重启VCI接头!");
            break;
        case 10:
            LoadingDialog.dismissDialog();
            showErrorDialog("找不到诊断程序文件!请重新下载该车型数据!");
            break;
        case 11:
            LoadingDialog.dismissDialog();
            showErrorDialog("蓝牙已断开,诊断程序加载失败!请重启VCI接头!");
            break;
        case 12:
            LoadingDialog.dismissDialog();
            showErrorDialog("VCI下载诊断程序,接收数据不全!请重启VCI接头!");
            break;
        case 15:
            LoadingDialog.dismissDialog();
            showErrorDialog("VCI下载诊断程序,长时间接收不到数据!请重启VCI接头!");
            break;
        default:
            break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * The last visible fragment reported through setSelectedFragment; onBackPressed asks it first.
	 */
	BaseFragment backHandler;
	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
        // Only the page the user sees becomes the back handler, so an offscreen page cannot take
        // the back press.
        if (selectedFragment.visible) {
			this.backHandler = selectedFragment;
		}

	}

    /**
     * 显示告警对话框
     * @param mMessageStr
     */
    public void showAlertDialog(String mMessageStr) {
        TwoButtonDialogBuilder localBuilder = new TwoButtonDialogBuilder(context);
        localBuilder.setTitle(getResources().getString(R.string.prompt));
        // The second button (ok) runs UpdatePrefs and the first button (cancel) runs
        // CancelDialogListener; the dialog ignores both the back key and outside touches.
        localBuilder.setMessage(mMessageStr)
                .setSecondButton(getString(R.string.ok),
                        new UpdatePrefs(this)).setFirstButton(getString(R.string.cancel),
                new CancelDialogListener(this));
        loadingDialog = localBuilder.create();
        loadingDialog.setOwnerActivity(ChooseBrandActivity.this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }
	private TwoButtonDialog loadingDialog;

	@Override
	public void onBackPressed() {
		// If the fragment declines the back press, a fragment back-stack entry is popped when one
		// exists; otherwise the activity handles back in the usual way.
		if (backHandler == null || !backHandler.handleBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
                getSupportFragmentManager().popBackStack();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 400 from ChooseFunctionActivity is handled: result 100 sends broadcast 3
        // and turns debug-first on, result 101 sends broadcast 6, and any other result, including
        // cancel, is ignored.
        switch (requestCode) {
            case 400:
                switch (resultCode) {
                    case 100:
                        broadcastFunction(3);
                        enableDebugFirst();
                        break;
                    case 101:
                        broadcastFunction(6);
                        break;
                    default:
                        break;
                }
                break;

        }
    }

	@Override
	protected void onResume() {
        super.onResume();
		app2 = C90Application.getInstance();
		// The service intent stored in the application marks DataService as started, so it is
		// started only once, while the application's binding is renewed on every resume.
		if (app2.getServiceIntent() == null) {
			Intent serviceIntent = new Intent(this, DataService.class);
			app2.setServiceIntent(serviceIntent);
			this.context.startService(serviceIntent);
		}
		app2.bindService(this.context);

		onSuccess();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		DiagnosisLogger.logInfo(TAG,
				"====onRestart===");

	}

	@Override
	protected void onStart() {
		super.onStart();
		DiagnosisLogger.logInfo(TAG,
				"====onStart===");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Exceptions from either unbind are ignored, so a failure in the first still skips the
		// second.
		try {
			app2.unbindService(this.context);
			unbindAnalyseService();
		} catch (Exception ignore) {
		}

	}

	/**
	 * 清除功能缓存
	 */
	private void clearFunctionCaches(){
		// Six FunctionList maps are cleared, including the string table, so
		// FunctionList.setMapStrTable must run afterwards for a table to be available again.
		FunctionList.getMapMenu().clear();
		FunctionList.getMapDataStreamGroup().clear();
		FunctionList.getMapDTC().clear();
		FunctionList.getMapECUInformation().clear();
		FunctionList.getMapFunction().clear();
		FunctionList.getMapStrTable().clear();
	}
	/**
	 * 解除绑定分析服务
	 */
	private void unbindAnalyseService(){
		if (isAnalyseBound) {
			DiagnosisLogger.logInfo(TAG,"===解除绑定isAnalyseBind"+isAnalyseBound);
			this.unbindService(analyseConnection);
		}
	}

}
