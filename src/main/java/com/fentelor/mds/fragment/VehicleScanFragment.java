/*
 * Drives the home screen of a vehicle diagnosis tool: it reads vehicle menu trees from Menu.xml
 * and StrTable.txt files under the user's data folder, records path and vehicle rows in the
 * database, and starts activation of a chosen vehicle's ECU functions through the bound
 * AnalyseService. A user choice enters through openMenuPageWithNote and startActive, which check
 * registration and the Bluetooth link, then post message 20 and start a RefreshThread;
 * activateVehicle parses VCICfg.xml, initialises the protocol and either posts message 238 or
 * calls startFunctionService. Activation results return through onActiveResult, which opens
 * ChooseFunctionActivity, asks for a VIN, or advances functionIndex to the next FunctionUnit.
 * vciConfig, functionIndex, functionItem, systemPath and strTable are shared by these steps,
 * together with the static MapCache, FunctionList and AppConfig state. Worker threads report back
 * only through myHandler. onResume binds the services and onStop unbinds them.
 */
package com.fentelor.mds.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.ChooseCarTypeActivity;
import com.fentelor.mds.activity.ChooseFunctionActivity;
import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.dialog.ContentDialog;
import com.fentelor.mds.dialog.InputDialogBuilder;
import com.fentelor.mds.dialog.MessageDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.DbQueries;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.OverScrollUtils;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.EcuFlasher;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.core.ProtocolConfigWriter;
import com.fentelor.mds.core.ProtocolLoader;
import com.fentelor.mds.core.UpdateCheckRunnable;
import com.fentelor.mds.dialog2.BluetoothDialog;
import com.fentelor.mds.dialog2.StatusDialogManager;
import com.fentelor.mds.download.DownloadService;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.PathInfoTable;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.sort.CharacterParser;
import com.fentelor.mds.view.CustomProgressBar;
import com.fentelor.mds.view.CustomViewPager;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.Menu;
import com.fentelor.mds.xml.model.VCICfg;
import com.fentelor.mds.xml.model.Vehicle;
import com.fentelor.mds.xml.model.VehicleGroup;
import com.fentelor.mds.xml.parser.MenuParser;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.fentelor.mds.xml.parser.VCICfgParser;
import com.fentelor.mds.xml.parser.VehicleGroupParser;
import com.fentelor.mds.xml.parser.VehicleParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.viewpagerindicator.TabPageIndicator;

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

public class VehicleScanFragment extends com.fentelor.mds.base.BaseFragment implements com.fentelor.mds.listener.FragmentListener, MenuFragmentCallback
{
    /**
     * Clicking this layout toggles the sliding menu of MainActivity (see the R.id.c17 case in
     * onClick).
     */
    @ViewInject(R.id.c17)
    private LinearLayout brandLayout;
    /**
     * The mode switch; onClick swaps its image between switch_manual and switch_auto, and
     * resolveMenuKey decides whether it is visible.
     */
    @ViewInject(R.id.c5)
    private ImageView manualSwitchIcon;
    @ViewInject(R.id.c18)
    private ImageView brandIcon;
    @ViewInject(R.id.c1)
    CustomViewPager viewPager;
    @ViewInject(R.id.title_text_view)
    private TextView statusText;
    /**
     * Static so that the static applyTitleStyle can reach it without a fragment instance.
     */
    @ViewInject(R.id.title_style)
    private static EllipSizeTextView statusView;
    @ViewInject(R.id.indicator)
    TabPageIndicator tabIndicator;
    /**
     * Vehicle folder that holds VCICfg.xml; startActive and openMenuPage set it, and the ECU
     * folder name is appended to it to form systemPath.
     */
    String rootPath;
    static final String TAG = "==" + VehicleScanFragment.class.getName();

    /**
     * Shared by showBrandConfirm, showManualConfirm, showErrorDialog and showMessage; each call
     * replaces the previous reference.
     */
    com.fentelor.mds.dialog.ConfirmDialog messageDialog = null;
    /**
     * Leaf menu folder last visited by scanDatabase; if that menu throws, its database rows are
     * matched by this path and marked with BrandVersion 0.1.
     */
    private String brandPath = "";
    private Dialog exitDialog = null;
    /**
     * Holds "0" or "1"; null until resolveMenuKey assigns it, then flipped by the mode switch in
     * onClick and returned by getMode.
     */
    private String manualMode;

    private C90Application app;
    private DataService dataService;
    AnalyseService analyseService;
    /**
     * Result of bindService; unbindAnalyseService only unbinds while this is true.
     */
    private boolean analyseBound = false;
    /**
     * Set true once runFunction has been issued; set false again when ChooseFunctionActivity opens
     * or when every function has been tried.
     */
    private boolean functionReady = false;
    private boolean vinScanning = false;

    VehiclePagerAdapter footerHelper;
    /**
     * FunctionUnit at functionIndex in vciConfig's function list; startFunctionService reads its
     * ECU code and runs it.
     */
    private com.fentelor.mds.xml.function.FunctionUnit functionItem;
    private VCICfg vciConfig;
    /**
     * ECU code of the current function, passed to ChooseFunctionActivity as the "QuitFuntion"
     * extra.
     */
    private String quitFunction;
    DatabaseOperator dbManager;
    /**
     * String table loaded from systemPath + "/StrTable.txt" and installed into FunctionList; it is
     * cleared before each reload.
     */
    private Map strTable;
    /**
     * Built by scanDatabase as one {vehiclenum, versionnum} object per car-type file found, then
     * saved to prefs.
     */
    private JSONArray jsonVehicles;
    private TwoButtonDialog popupDialog;
    private ContentDialog choiceDialog;
    String cachePath;
    String backupPath;
    /**
     * Set by loadMenuInfo to AppConfig.userName + vciDescription + "/"; loadMenuList reads
     * Menu.xml and StrTable.txt below it.
     */
    String menuRootPath;
    /**
     * Caption of the group matched in loadMenuInfo, passed as "FunctionName" to
     * ChooseCarTypeActivity.
     */
    String functionCaption;
    String pathSuffix;
    private String systemPath = "";
    /**
     * Time of the last accepted click in openMenuPageWithNote, used to drop clicks that come
     * within one second.
     */
    private long lastClickTime;
    /**
     * Index into vciConfig's function list; onActiveResult moves it forward after each failed
     * activation and wraps it to 0 at the end.
     */
    private int functionIndex;
    /**
     * Set by startActive; when non-null it is appended to the title leader after a successful
     * activation.
     */
    private String leaderKey = null;
    IntentTitleLeader titleLeader;
    private String activeFunctionName = "";
    /**
     * File name under AppConfig.lastError; while that file exists, startActive skips its Bluetooth
     * connection checks.
     */
    private final String noBluetoothTag = "NoBluetooth";
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms exits.
     */
    private long lastBackTime = 0;

    List menuList = new ArrayList();
    /**
     * Last fragment reported visible through onFragmentChanged; handleBackPressed lets it handle
     * back first.
     */
    BaseFragment parentFragment;
    int currentTabIndex = 0;
    int defaultTabIndex = 2;
    boolean scanFinished = false;

    @Override
    public View createView(LayoutInflater inflater) {

        View rootView = inflater.inflate(R.layout.home_fragment_vehicle, null);
        ViewUtils.inject(this, rootView);
        showBrandIcon(rootView);
        try {
            statusText.setText(AppConfig.homePageTitle);
        } catch (Exception e) {

        }
        // Applies over-scroll behaviour to the tab indicator only when its content scrolls.
        OverScrollUtils.setOverScrollIfContentScrolls(tabIndicator);
        return rootView;
    }

    @Override
    public void initView() {
        brandLayout.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        dbManager = DatabaseOperator.getInstance(context);
        loadMenuInfo();
        loadMenuList();
        Message message = new Message();
        message.what = 5;
        myHandler.sendMessage(message);
    }

    /**
     * Static entry point that lets other classes restyle the shared title view from a leader map.
     */
    public static void applyTitleStyle(Map leaderTitle, Context ctx) {
        NetworkUtils.showTitleLeader(leaderTitle, ctx, statusView);
    }

    /**
     * Uses the injected brandIcon field; it shows the fixed home icon.
     */
    private void showBrandIcon(View rootView) {
        brandIcon.setVisibility(View.VISIBLE);
        brandIcon.setImageResource(R.drawable.home_icon);
    }

    @Override
    public void onFragmentChanged(BaseFragment fragment) {
        if (fragment.visible)
            this.parentFragment = fragment;
    }

    /**
     * Saves one PathInfoTable row that maps a client-relative folder path to its caption id;
     * saveScannedVehicles later finds mtoids by these paths.
     */
    private void savePathInfo(String clientPath, String mtoID) {
        PathInfoTable pathTable = new PathInfoTable();
        pathTable.setMpath(clientPath);
        pathTable.setMtoid(mtoID);
        dbManager.save(pathTable);

    }

    /**
     * 激活返回
     * 
     * @param vehicleEvent
     */
    public void onActiveResult(UIShowData vehicleEvent) {
        // Reads the first element of the vector value: "true" means the ECU activated, "false_vin"
        // means a VIN is needed, and any other text means this function failed and the next one is
        // tried. A null or empty list does nothing, so the loading dialog stays open.
        DiagnosisLogger.logInfo("com.fentelor.mds", "dealActiveResult");
        List list = vehicleEvent.getVectorValue();
        IntentTitleLeader dataConfig = vehicleEvent.getTitleLeader();
        if (list != null && list.size() > 0) {
            String resultString = (String) list.get(0);
            if (resultString.equals("true")) {
                // Replaces the shared otherMap with the map parsed for "active_ecu" before the
                // function screen is opened.
                MapCache.otherMap = ProtocolUtil.parseProtocolMap("active_ecu");
                if (vciConfig == null) {
                    DiagnosisLogger.logInfo("com.fentelor.mds", "vciCfg null");
                }
                DiagnosisLogger.logInfo("com.fentelor.mds", "vciCfg size=" + vciConfig.getFunctionUintList().size() + "  "
                        + functionIndex);
                // Looks up the unit at functionIndex; this throws if vciConfig is null.
                com.fentelor.mds.xml.function.FunctionUnit functionUnit = (com.fentelor.mds.xml.function.FunctionUnit) vciConfig
                        .getFunctionUintList().get(functionIndex);

                // 激活成功 提示
                Toast.makeText(getActivity(), getResources().getString(R.string.activeresult), Toast.LENGTH_SHORT)
                        .show();
                // Announces success to receivers of the brand broadcast with function code 5.
                broadcastFunction(5);
                if (leaderKey != null) {
                    // The key is appended to the leader map, the result is copied into the shared
                    // AppConfig2.cacheMap, and the leader is pointed at that shared map, so later
                    // edits to cacheMap show up in the leader sent with the intent.
                    Map leaderMap = NetworkUtils.appendTitle(dataConfig.getMapLeader(), leaderKey);
                    applyTitleStyle(leaderMap, context);
                    AppConfig2.cacheMap.clear();
                    AppConfig2.cacheMap.putAll(leaderMap);
                    leaderMap = AppConfig2.cacheMap;
                    dataConfig.setMapLeader(leaderMap);
                }
                Intent intent = new Intent();
                intent.putExtra("QuitFuntion", this.quitFunction);
                intent.putExtra("SystemPath", systemPath);
                intent.putExtra("titleleader", dataConfig);
                intent.putExtra("isScan", false);
                intent.setClass(context, ChooseFunctionActivity.class);
                // Request code 400; onActivityResult turns result codes 100 and 101 from this
                // screen into broadcasts.
                startActivityForResult(intent, 400);
                functionReady = false;
                LoadingDialog.dismissDialog();
            } else if (resultString.equals("false_vin")) {

                LoadingDialog.dismissDialog();
                // Asks for a VIN; VinConfirmListener receives the same function index and leader
                // so that the same unit can be retried with the VIN.
                showChoiceDialog(functionIndex, dataConfig);

            } else {

                // Failure path: move to the next FunctionUnit. Example with 3 units: a failure at
                // index 2 makes it 3, which is greater than 3 - 1, so the list is exhausted.
                functionIndex++;
                int count = vciConfig.getFunctionUintList().size();

                // Every unit has failed: reset the VCI, show a non-cancelable finish dialog, set
                // the index back to 0 and allow debug mode again.
                if (functionIndex > count - 1) {
                    EcuFlasher.getInstance().resetVci();

                    MessageDialogBuilder builder = new MessageDialogBuilder(context);
                    builder.setTitle(context.getResources().getString(R.string.prompting));
                    builder.setMessage(context.getResources().getString(R.string.activefinish));
                    builder.setPositiveButton(context.getResources().getString(R.string.confirm),
                            new DismissClickListener(this));
                    exitDialog = builder.create();
                    exitDialog.setOwnerActivity((Activity) context);
                    exitDialog.setCancelable(false);
                    exitDialog.show();
                    functionReady = false;
                    Toast.makeText(context, getString(R.string.activefinish), Toast.LENGTH_SHORT).show();
                    functionIndex = 0;
                    LoadingDialog.dismissDialog();
                    enableDebugFirst();

                } else {
                    // Vector, other and FunctionList caches are emptied so that data from the
                    // failed ECU does not mix with the next one before it is selected.
                    MapCache.clearVectorMap();
                    MapCache.clearOtherMap();
                    clearFunctionCaches();
                    selectFunction(functionIndex, dataConfig);
                }
            }

        }

    }

    /**
     * Points functionIndex and functionItem at the chosen unit, derives systemPath from rootPath
     * plus the unit's ECU name, and initialises the protocol there. On success it reloads the
     * string table, packs the six VCI config groups, and hands the unit and leader to
     * AnalyseService; on failure it resets the VCI and shows the protocol-load error.
     */
    private void selectFunction(int type, IntentTitleLeader leaderDataConfig) {
        functionIndex = type;
        functionItem = (com.fentelor.mds.xml.function.FunctionUnit) vciConfig.getFunctionUintList().get(functionIndex);
        String ecuPath = functionItem.getEcuActivate().getEcuName();
        systemPath = rootPath + "/" + ecuPath;

        AppConfig.tempDir = systemPath;
        boolean initSuc = ProtocolLoader.getInstance(context, app.getDataService()).initProtocol(vciConfig,
                systemPath);
        if (initSuc) {
            if (null != strTable) {
                strTable.clear();
            }
            // Loaded after the old table is cleared, so FunctionList always refers to the table of
            // the current ECU folder.
            strTable = StrTableLoader.loadStrTable(systemPath + "/StrTable.txt");

            FunctionList.setMapStrTable(strTable);

            // The six pack calls write process, VCI, idle-link, activation, protocol and
            // security-access settings taken from vciConfig; they run before runFunction so the
            // service starts with the current ECU's configuration.
            ProtocolConfigWriter.packProcessFunConfigs(vciConfig);
            ProtocolConfigWriter.packVciParams(vciConfig);
            ProtocolConfigWriter.packIdleLinksConfigs(vciConfig);
            ProtocolConfigWriter.packActiveParams(vciConfig);
            ProtocolConfigWriter.packProtocols(vciConfig);
            ProtocolConfigWriter.packSecurityAccessConfigs(vciConfig);
            quitFunction = functionItem.getEcuActivate().getEcuCode();
            analyseService.runFunction(functionItem);
            analyseService.setTitleLeader(leaderDataConfig);
            functionReady = true;

        } else {
            EcuFlasher.getInstance().resetVci();
            LoadingDialog.dismissDialog();
            showErrorDialog(context.getResources().getString(R.string.loadprotocolfail));
        }
    }

    /**
     * Same steps as selectFunction, but it shows the "activating" loading dialog first and passes
     * the VIN to AnalyseService before runFunction. On protocol failure it dismisses the dialog
     * and shows the error without resetting the VCI.
     */
    void selectFunctionWithVin(int type, IntentTitleLeader leaderDataConfig, String vin) {
        functionIndex = type;
        functionItem = (com.fentelor.mds.xml.function.FunctionUnit) vciConfig.getFunctionUintList().get(functionIndex);
        String ecuPath = functionItem.getEcuActivate().getEcuName();
        systemPath = rootPath + "/" + ecuPath;

        AppConfig.tempDir = systemPath;
        boolean initSuc = ProtocolLoader.getInstance(context, app.getDataService()).initProtocol(vciConfig,
                systemPath);
        if (initSuc) {
            LoadingDialog.showDialog(getActivity(), getString(R.string.activating), false, false, null);
            if (null != strTable) {
                strTable.clear();
            }
            strTable = StrTableLoader.loadStrTable(systemPath + "/StrTable.txt");

            FunctionList.setMapStrTable(strTable);

            ProtocolConfigWriter.packProcessFunConfigs(vciConfig);
            ProtocolConfigWriter.packVciParams(vciConfig);
            ProtocolConfigWriter.packIdleLinksConfigs(vciConfig);
            ProtocolConfigWriter.packActiveParams(vciConfig);
            ProtocolConfigWriter.packProtocols(vciConfig);
            ProtocolConfigWriter.packSecurityAccessConfigs(vciConfig);
            quitFunction = functionItem.getEcuActivate().getEcuCode();
            analyseService.setVinCode(vin);
            analyseService.runFunction(functionItem);
            analyseService.setTitleLeader(leaderDataConfig);
            functionReady = true;

        } else {
            LoadingDialog.dismissDialog();
            showErrorDialog(context.getResources().getString(R.string.loadprotocolfail));
        }
    }

    /**
     * A TreeMap keeps the parameters sorted by key (customerno, data, guid, serviceno). The two
     * config values are turned into strings by concatenation, so a null becomes "null". The worker
     * thread reports its result to myHandler.
     */
    void uploadData(Context ctx, String guid, String faultAndStreamData) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("serviceno", AppConfig.msgCode36 + "");
        params.put("customerno", AppConfig.postalCode + "");
        params.put("guid", guid);
        params.put("data", faultAndStreamData);
        Runnable runnable = new com.fentelor.mds.core.VersionCheckThread(ctx, params, myHandler);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Runs UpdateCheckRunnable on a new thread; its outcome comes back as a message on myHandler.
     */
    void sendPacket(Context ctx, String address, String path, String token) {
        Runnable runnable = new UpdateCheckRunnable(ctx, address, path, token, myHandler);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Shows the "please update" loading dialog before starting the list-update thread; this method
     * does not dismiss it, so the handler message from the thread is left to close it.
     */
    final void startDownload(Context ctx, String address, String path, String md5Code, boolean isUpdated) {
        LoadingDialog.showDialog(ctx, getString(R.string.pleaseupdate), false, false, null);
        Runnable runnable = new com.fentelor.mds.core.VehicleListUpdateThread(ctx, address, path, md5Code, myHandler,
                isUpdated);
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Does nothing unless the host is MainActivity; otherwise it closes the sliding menu and swaps
     * in the given fragment under the given id.
     */
    void showFragment(Fragment fr, int id) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).getSlidingMenu().showContent();
            ((MainActivity) getActivity()).switchContent(fr, id);
        }
    }

    /**
     * Receives the message codes posted in this class (5, 6, 16, 17, 20, 21, 23, 238) and the
     * results of the worker threads started here.
     */
    Handler myHandler = new MenuMessageHandler(this);

    /**
     * Non-cancelable notice for a brand that has a validity note; its OK button gets the path,
     * leader and key so that activation can go on after the user confirms.
     */
    private void showBrandConfirm(String msg, String path, IntentTitleLeader leader, String id) {
        com.fentelor.mds.dialog.ConfirmDialogBuilder builder = new com.fentelor.mds.dialog.ConfirmDialogBuilder(context);
        builder.setTitle(getResources().getString(R.string.prompting));
        builder.setMessage(msg);
        builder.setButton(getResources().getString(R.string.ok), new ConfirmActionListener(this, path, leader, id));
        messageDialog = builder.create();
        messageDialog.setOwnerActivity(getActivity());
        messageDialog.setCancelable(false);
        messageDialog.show();

    }

    // 弹出在线下载框
    void showManualConfirm(String localPath, String mtoid, String destpath) {
        // Non-cancelable prompt whose OK listener receives the local path, mtoid and destination
        // path needed to start the download.
        com.fentelor.mds.dialog.ConfirmDialogBuilder builder = new com.fentelor.mds.dialog.ConfirmDialogBuilder(context);
        builder.setTitle(getResources().getString(R.string.prompting));
        builder.setMessage(getString(R.string.ondownload));
        builder.setButton(getResources().getString(R.string.ok), new DownloadConfirmListener(this, localPath,
                mtoid, destpath));
        messageDialog = builder.create();
        messageDialog.setOwnerActivity(getActivity());
        messageDialog.setCancelable(false);
        messageDialog.show();

    }

    /**
     * Keeps any brand version already stored for this vehicle id: a stored value other than "0"
     * and "" is reused and the row is not flagged as a new download. "0" or "" stores "0" and
     * flags it new. Example: a stored "1.2" is kept with newDownLoad false. A null result also
     * takes the first branch.
     */
    private void saveVehicleInfo(String vehicled, String engine, String country, String brand, String path,
            String manualOrIntelligent, String buyStatus) {
        VehicleInfoTable vehicleInfoTable = new VehicleInfoTable();
        vehicleInfoTable.setVehicleId(vehicled);
        vehicleInfoTable.setFunction(engine);
        vehicleInfoTable.setCountry(country);
        vehicleInfoTable.setBrand(brand);
        vehicleInfoTable.setBManualOrIntelligent(manualOrIntelligent);
        vehicleInfoTable.setShowOrHide(true);
        vehicleInfoTable.setBuyStatus(buyStatus);
        vehicleInfoTable.setBrandPath(path);
        String brandVersion = dbManager.getBrandVersion("vehicle_info_table", "vehicleId", vehicled);
        if (!"0".equals(brandVersion) && !"".equals(brandVersion)) {
            vehicleInfoTable.setBrandVersion(brandVersion);
            vehicleInfoTable.setNewDownLoad(false);
        } else {
            vehicleInfoTable.setBrandVersion("0");
            vehicleInfoTable.setNewDownLoad(true);
        }
        dbManager.save((Object) vehicleInfoTable);
    }

    /**
     * Used when the version comes from the car-type file; it stores that version as given and
     * never flags a new download.
     */
    private void saveVehicleInfoWithVersion(String vehicled, String engine, String country, String brand, String path,
            String manualOrIntelligent, String buyStatus, String brandVersion) {
        VehicleInfoTable vehicleInfoTable = new VehicleInfoTable();
        vehicleInfoTable.setVehicleId(vehicled);
        vehicleInfoTable.setFunction(engine);
        vehicleInfoTable.setCountry(country);
        vehicleInfoTable.setBrand(brand);
        vehicleInfoTable.setBManualOrIntelligent(manualOrIntelligent);
        vehicleInfoTable.setShowOrHide(true);
        vehicleInfoTable.setNewDownLoad(false);
        vehicleInfoTable.setBuyStatus(buyStatus);
        vehicleInfoTable.setBrandVersion(brandVersion);
        vehicleInfoTable.setBrandPath(path);
        dbManager.save((Object) vehicleInfoTable);
    }

    /**
     * Sends the code in the "brocastFunction" extra of the chooseBrandBrocast action: 2 on a mode
     * switch, 5 after activation, 3 and 6 on results from the function screen. It needs an
     * attached activity.
     */
    void broadcastFunction(int function) {

        DiagnosisLogger.logInfo(TAG, "====发送广播=" + function);
        Intent intentBrand = new Intent("com.fentelor.mds.chooseBrandBrocast");
        Bundle bundle = new Bundle();
        bundle.putInt("brocastFunction", function);
        intentBrand.putExtras(bundle);
        getActivity().sendBroadcast(intentBrand);

    }

    /**
     * Non-cancelable single-button error dialog; DialogCloseClickListener handles the OK press.
     */
    final void showErrorDialog(String errMsg) {
        com.fentelor.mds.dialog.ConfirmDialogBuilder builder = new com.fentelor.mds.dialog.ConfirmDialogBuilder(context);
        builder.setMessage(errMsg);
        builder.setButton(getResources().getString(R.string.ok), new DialogCloseClickListener(this));
        messageDialog = builder.create();
        messageDialog.setOwnerActivity(getActivity());
        messageDialog.setCancelable(false);
        messageDialog.show();
    }

    /**
     * 加载菜单信息
     */
    private void loadMenuInfo() {
        // Takes the first group in the user's Menu.xml whose path equals AppConfig.vciDescription
        // and sets the menu root, caption and AppConfig.vciAddress from it. When no group matches,
        // these fields keep their previous values.
        Map<String, String> params2 = new HashMap<String, String>();
        Map<String, String> mapStrTable2 = StrTableLoader.loadStrTableFromFile(AppConfig.userName + "StrTable.txt");
        VehicleGroupParser vgParser2 = new VehicleGroupParser(mapStrTable2);

        List<VehicleGroup> groupList = new ArrayList<VehicleGroup>();
        groupList = vgParser2.parseGroups(AppConfig.userName + "Menu.xml");
        for (int i = 0; i < groupList.size(); i++) {
            if (groupList.get(i).getPath().equals(AppConfig.vciDescription)) {
                this.pathSuffix = AppConfig.vciDescription + "/";
                this.menuRootPath = AppConfig.userName + this.pathSuffix;
                this.functionCaption = groupList.get(i).getCaption();
                AppConfig.vciAddress = groupList.get(i).getCaption_id();

                break;
            }
        }

    }

    /**
     * The order here matters: stop DownloadService (errors ignored), close the database singleton,
     * stop and disconnect the DataService, reset the application flags, finish every activity, and
     * finally end the process with System.exit(0), after which nothing else runs.
     */
    private void exitApp() {
        try {

            Intent intent = new Intent(getActivity(), DownloadService.class);

            getActivity().stopService(intent);

        } catch (Exception ex) {

        }
        DatabaseOperator dbManager = DatabaseOperator.getInstance(context);
        dbManager.clearInstance();
        dbManager.close();

        C90Application application = C90Application.getInstance();
        Intent serviceIntent = application.getServiceIntent();
        if (serviceIntent != null) {
            getActivity().stopService(serviceIntent);
        }
        application.setServiceIntent(null);
        DataService appDataService = application.getDataService();
        if (appDataService != null) {
            appDataService.disConn();
        }

        application.setActive(false);
        application.setStatus(0);
        application.setBound(false);
        // Writes the same DataService instance back into the application after disconnecting it.
        application.setDataService(appDataService);
        application.finishAll();
        getActivity().finish();

        System.exit(0);
    }

    /**
     * Parses the vehicle list under menuRootPath; on any exception the stack trace is printed and
     * menuList keeps its previous contents.
     */
    final void loadMenuList() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            Map<String, String> mapStrTable = StrTableLoader.loadStrTableFromFile(this.menuRootPath + "StrTable.txt");
            VehicleParser vParser = new VehicleParser(mapStrTable);
            this.menuList = vParser.parseVehicles(this.menuRootPath + "Menu.xml");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动分析线程
    final void startAnalyse() {
        // AppConfig.busy is set before the thread starts; onActivityResult checks it so that the
        // scan state is not reset while loading is under way.
        LoadingDialog.dismissDialog();
        AppConfig.busy = true;
        LoadDataThread loadData = new LoadDataThread(this);
        loadData.start();
    }

    /**
     * Walks three levels: groups from the user's Menu.xml, vehicles per group, then menus per
     * vehicle. It saves a path row at every level so that saveScannedVehicles can later resolve
     * mtoids by path prefix. Leaf menus that have a car-type file add a JSON version entry, and
     * also a vehicle row when AppConfig2.rawVehicleEntries has their type id. saveScannedVehicles
     * runs in finally, whatever happens here.
     */
    final void scanDatabase() {
        String caption = "";
        try {
            CharacterParser.init();
            jsonVehicles = new JSONArray();
            long times = 0;
            AppConfig.offlineMode = false;
            String mRootPath = AppConfig.userName;
            Map<String, String> mapStrTable2 = StrTableLoader.loadStrTable(mRootPath + "StrTable.txt");
            VehicleGroupParser vgParser2 = new VehicleGroupParser(mapStrTable2);

            List<VehicleGroup> groupList = new ArrayList<VehicleGroup>();
            groupList = vgParser2.parseGroups(mRootPath + "Menu.xml");

            if (groupList != null) {
                for (int i = 0; i < groupList.size(); i++) {
                    Map<String, String> params = new HashMap<String, String>();
                    List<String> scanIdList2 = new ArrayList<String>();
                    String countryBrand = groupList.get(i).getCaption_id();
                    String groupPath = mRootPath + groupList.get(i).getPath() + "/";

                    Map<String, String> mapStrTable = StrTableLoader.loadStrTable(groupPath + "StrTable.txt");
                    String childPath = groupList.get(i).getPath() + "/";
                    String groupCaption = groupList.get(i).getCaption();

                    // Group-level path row, e.g. "Asia/"; the vehicle and menu rows below extend
                    // it to "Asia/Brand/" and "Asia/Brand/Model/".
                    savePathInfo(childPath, countryBrand);
                    VehicleParser vParser = new VehicleParser(mapStrTable);
                    List<Vehicle> vehicleList = vParser.parseVehicles(groupPath + "Menu.xml");
                    // The "All" entry is skipped before the progress counter is increased, so
                    // progress counts only real vehicle folders.
                    for (int k = 0; k < vehicleList.size(); k++) {
                        AppConfig.offlineMode = false;

                        Map<String, String> params3 = new HashMap<String, String>();

                        List<String> scanIdList3 = new ArrayList<String>();
                        String section = vehicleList.get(k).getCaption_id();
                        String vehiclePath = groupPath + vehicleList.get(k).getPath() + "/";
                        // the "All" entry is not a real vehicle folder
                        if (vehiclePath.contains("All/")) {
                            continue;
                        }
                        Map<String, String> mapStrTable3 = StrTableLoader.loadStrTable(vehiclePath + "StrTable.txt");
                        String cliPath = childPath + vehicleList.get(k).getPath() + "/";
                        savePathInfo(cliPath, section);
                        MenuParser mParser = new MenuParser(mapStrTable3);
                        List<Menu> menuList2 = mParser.parseMenus(vehiclePath + "Menu.xml");
                        for (int l = 0; l < menuList2.size(); l++) {
                            try {
                                String[] pros = new String[] { "", "", "" };

                                Menu menu2 = menuList2.get(l);
                                // Only leaf menus (no children) that have a path are scanned;
                                // menus with children are passed over silently.
                                if (null != menu2 && (menu2.getChilds() == null || menu2.getChilds().size() == 0)
                                        && menu2.getPath() != null) {
                                    String menuPath = vehiclePath + menu2.getPath() + "/";
                                    brandPath = menuPath;
                                    String clientPath = cliPath + menu2.getPath() + "/";
                                    String brandId = menu2.getCaption_id();
                                    savePathInfo(clientPath, brandId);
                                    caption = menu2.getCaption();

                                    File file = new File(menuPath + AppConfig2.carTypeFileName);
                                    if (file.exists()) {
                                        DiagnosisLogger.logDebug(TAG, "==mbrandpath=" + menuPath);
                                        List<String> readTabSeparatedLines = AppConfig2.readTabSeparatedLines(file);
                                        // Reads the first line of the car-type file split on
                                        // commas: field 1 is the type id and field 2 the version.
                                        // Example: "x,T100,2.0" gives typeid "T100" and version
                                        // "2.0". Fewer than three fields throws, which is handled
                                        // by the per-menu catch.
                                        String[] brandFullInfo = readTabSeparatedLines.get(0).split(",");
                                        String typeid = brandFullInfo[1];
                                        String brandVersionStr = brandFullInfo[2];
                                        if (!AppConfig2.rawVehicleEntries.isEmpty()
                                                && AppConfig2.rawVehicleEntries.get(typeid) != null) {
                                            String rawBrandData = (String) AppConfig2.rawVehicleEntries.get(typeid);
                                            // Raw entries are split on "&#": part 1 is passed as
                                            // buyStatus and part 7 as the manual/intelligent flag.
                                            // The arguments fill vehicleId, function, country,
                                            // brand and path in order with typeid, countryBrand,
                                            // section, brandId and menuPath.
                                            String[] brandParts = rawBrandData.split("&#");
                                            String engineInfo = brandParts[1];
                                            saveVehicleInfoWithVersion(typeid, countryBrand, section, brandId,
                                                    menuPath, brandParts[7], engineInfo, brandVersionStr);

                                        }

                                        // Built by string concatenation; a quote in typeid or
                                        // version makes the JSONObject constructor throw, and the
                                        // per-menu catch handles it.
                                        String jsonStr = "{\"vehiclenum\":\""+typeid+"\",\"versionnum\":\""+brandVersionStr+"\"}";
                                        JSONObject object = new JSONObject(jsonStr);
                                        jsonVehicles.put(object);
                                    }
                                }

                            } catch (Exception exception) {
                                // A failing menu is reported with message 16 carrying [group
                                // caption, menu caption], its rows are marked version "0.1", and
                                // the scan is flagged finished, but the loop still goes on with
                                // the next menu.
                                DiagnosisLogger.logDebug(TAG, "==exception1=");
                                List<String> scanMenuList = new ArrayList<String>();
                                scanMenuList.add(groupCaption);
                                scanMenuList.add(caption);
                                Message msgObj = new Message();
                                msgObj.obj = scanMenuList;
                                msgObj.what = 16;
                                myHandler.sendMessage(msgObj);
                                ContentValues cv = new ContentValues();
                                cv.put("BrandVersion", "0.1");
                                dbManager.update("vehicle_info_table", cv, "BrandPath=?",
                                        new String[] { brandPath });
                                scanFinished = true;
                                prefs.setScanState(false);
                            }
                        }
                        // report scan progress once per vehicle
                        times++;
                        // Sends the running vehicle count to the shared progress bar's handler;
                        // CustomProgressBar.instance must already exist.
                        Message progressMessage = new Message();
                        progressMessage.obj = times;
                        CustomProgressBar.instance.progressHandler.sendMessage(progressMessage);

                    }

                }
                DiagnosisLogger.logDebug(TAG, "==n\u626b\u63cf\u6570\u636e\u5e93\u7ed3\u675f="
                        + new Date(System.currentTimeMillis()));
                // Versions are saved only when the group list parsed and no exception left the
                // outer try.
                prefs.saveVehicleVersions(jsonVehicles.toString());
                DiagnosisLogger.logDebug(TAG, "==length=" + jsonVehicles.toString().length() + "===data==" + jsonVehicles.toString());
            }

        } catch (Exception e) {
            // An error outside the per-menu catch posts message 17 after 100 ms and stops the
            // scan; the finally block still saves the scanned vehicles.
            DiagnosisLogger.logDebug(TAG, "==exception2=");
            Message errorMessage = new Message();
            errorMessage.what = 17;
            myHandler.sendMessageDelayed(errorMessage, 100);
            scanFinished = true;
            prefs.setScanState(false);
        } finally {
            saveScannedVehicles();
        }

    }

    /**
     * Posts 23 at the start and 6 in finally; because finally runs even after the early return, 6
     * is also sent when there are no raw entries.
     */
    private void saveScannedVehicles() {
        try {
            myHandler.sendEmptyMessage(23);
            if (AppConfig2.rawVehicleEntries.isEmpty()) {
                return;
            }

            int count = 0;
            Iterator iterator = AppConfig2.rawVehicleEntries.keySet().iterator();
            while (iterator.hasNext()) {
                String rawKey = (String) iterator.next();
                DiagnosisLogger.logInfo(TAG,
                        "key: " + rawKey + "  value: " + (String) AppConfig2.rawVehicleEntries.get(rawKey));
                // Each raw value is split on "&#": part 1 is the engine, part 2 a relative path
                // such as "Asia/Brand/Model", and part 7 the test flag. The three path prefixes
                // "Asia/", "Asia/Brand/" and "Asia/Brand/Model/" are looked up in the path rows
                // that scanDatabase saved.
                String[] dataParts = ((String) AppConfig2.rawVehicleEntries.get(rawKey)).split("&#");
                String engine = dataParts[1];
                String testFlag = dataParts[7];
                String fullPath = dataParts[2];
                String[] pathSegments = fullPath.split("/");
                String aaa = pathSegments[0];
                // Returns the mtoid stored for the prefix; a path with fewer than three segments
                // or a value with fewer than eight parts throws, and the catch then stops the rest
                // of the loop.
                Map<String, String> qmap = DbQueries.queryPathToMtoidMap(null, dbManager, aaa + "/");
                String countryBrand = qmap.get("mtoid");

                String bbb = pathSegments[1];
                qmap = DbQueries.queryPathToMtoidMap(null, dbManager, aaa + "/" + bbb + "/");
                String section = qmap.get("mtoid");

                String ccc = pathSegments[2];
                qmap = DbQueries.queryPathToMtoidMap(null, dbManager, aaa + "/" + bbb + "/" + ccc + "/");
                String version = qmap.get("mtoid");

                // 拼接成本地路径
                String clientPaht = AppConfig.userName + fullPath + "/";
                File file = new File(clientPaht);
                // Saved only when the folder exists on disk. The arguments fill vehicleId,
                // function, country, brand, path, manual flag and buyStatus in order with rawKey,
                // countryBrand, section, version, clientPaht, testFlag and engine.
                if (file.exists()) {
                    count++;
                    saveVehicleInfo(rawKey, countryBrand, section, version, clientPaht, testFlag, engine);

                } else {
                    DiagnosisLogger.logDebug(TAG, "==mClientPaht=" + clientPaht);
                }

            }
            DiagnosisLogger.logDebug(TAG, "==BrandCount=" + count);
        } catch (Exception ex) {
            ex.printStackTrace();
            scanFinished = true;
            prefs.setScanState(false);
        } finally {
            myHandler.sendEmptyMessage(6);

        }
    }

    // 清除功能缓存
    final void clearFunctionCaches() {
        FunctionList.getMapMenu().clear();
        FunctionList.getMapDataStreamGroup().clear();
        FunctionList.getMapDTC().clear();
        FunctionList.getMapECUInformation().clear();
        FunctionList.getMapFunction().clear();
        FunctionList.getMapStrTable().clear();
    }

    /**
     * Leaves analyseBound unchanged; the next bindAnalyseService overwrites it.
     */
    private void unbindAnalyseService() {

        if (analyseBound) {
            DiagnosisLogger.logInfo(TAG, "===解除绑定isAnalyseBind" + analyseBound);
            getActivity().unbindService(analyseConnection);
        }
    }

    // 允许debug模式
    private void enableDebugFirst() {
        if (app != null) {
            DataService dataService = app.getDataService();
            if (dataService != null) {
                dataService.setDebugFirst(true);
            }
        }
    }

    // 统计Menu对象的数目
    final int countMenuItems() {
        String mRootPath = AppConfig.userName;
        HashMap<String, String> params2 = new HashMap<String, String>();
        VehicleGroupParser vgParser2 = new VehicleGroupParser(params2);
        List<VehicleGroup> groupList = new ArrayList<VehicleGroup>();
        groupList = vgParser2.parseGroups(mRootPath + "Menu.xml");
        int count = 0;
        for (int i = 0; i < groupList.size(); i++) {
            HashMap<String, String> params = new HashMap<String, String>();
            // 遍历每个机型文件夹
            List<Vehicle> vlist = new ArrayList<Vehicle>();
            String path = mRootPath + groupList.get(i).getPath() + "/";
            VehicleParser vParser = new VehicleParser(params);
            vlist = vParser.parseVehicles(path + "Menu.xml");
            count += vlist.size() - 1;
        }

        DiagnosisLogger.logDebug(TAG, "==Count_Scan=" + AppConfig.maxRetry + "=" + count);

        return count;
    }

    /**
     * Joins AppConfig.lastError, the demo binary folder and file name into one path and writes
     * that file over the DataService Bluetooth socket; the flasher reports to myHandler.
     * dataService must have been set in startActive.
     */
    final void startAppDemo() {

        EcuFlasher flasherAgent = EcuFlasher.getInstance();

        String flUpdateBinPath = AppConfig.lastError + vciConfig.getAppDemoBinPath() + File.separator
                + vciConfig.getAppDemoBinName();

        flasherAgent.startWriting(dataService.getBluetoothSocket(), flUpdateBinPath, 0, myHandler);
    }

    /**
     * Packs the six config groups and records the ECU code, then reloads the string table and
     * starts the current unit with titleLeader and activeFunctionName as the VIN code. Without
     * AnalyseService it posts message 21 with the activation-finished text. Exceptions in the
     * service calls are swallowed, leaving functionReady unchanged.
     */
    private void startFunctionService() {

        ProtocolConfigWriter.packProcessFunConfigs(vciConfig);
        ProtocolConfigWriter.packVciParams(vciConfig);
        ProtocolConfigWriter.packIdleLinksConfigs(vciConfig);
        ProtocolConfigWriter.packActiveParams(vciConfig);
        ProtocolConfigWriter.packProtocols(vciConfig);
        ProtocolConfigWriter.packSecurityAccessConfigs(vciConfig);
        quitFunction = functionItem.getEcuActivate().getEcuCode();
        if (analyseService != null) {
            try {
                if (null != strTable) {
                    strTable.clear();
                }
                strTable = StrTableLoader.loadStrTable(systemPath + "/StrTable.txt");
                FunctionList.setMapStrTable(strTable);

                analyseService.setTitleLeader(titleLeader);
                analyseService.setVinCode(activeFunctionName);
                analyseService.runFunction(functionItem);
                functionReady = true;
            } catch (Exception ex) {
            }

        } else {
            Message msgObj2 = new Message();
            msgObj2.what = 21;
            msgObj2.obj = getString(R.string.activefinish);
            myHandler.sendMessage(msgObj2);
            DiagnosisLogger.logInfo("com.fentelor.mds", "msgService  startActive null");
        }
    }

    // result code of loading the diagnosis program into the VCI
    void handleVciLoadResult(int result) {
        // 0 continues to startFunctionService; 1 to 7, 10, 11, 12 and 15 close the loading dialog
        // and show a fixed error text; any other code does nothing, so the loading dialog stays
        // open.
        switch (result) {
        case 0:
            startFunctionService();
            break;
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            LoadingDialog.dismissDialog();
            showErrorDialog("\u8bca\u65ad\u7a0b\u5e8f\u52a0\u8f7d\u5931\u8d25!\u8bf7\u91cd\u542fVCI\u63a5\u5934!");
            break;
        case 10:
            LoadingDialog.dismissDialog();
            showErrorDialog("\u627e\u4e0d\u5230\u8bca\u65ad\u7a0b\u5e8f\u6587\u4ef6!\u8bf7\u91cd\u65b0\u4e0b\u8f7d\u8be5\u8f66\u578b\u6570\u636e!");
            break;
        case 11:
            LoadingDialog.dismissDialog();
            showErrorDialog("\u84dd\u7259\u5df2\u65ad\u5f00,\u8bca\u65ad\u7a0b\u5e8f\u52a0\u8f7d\u5931\u8d25!\u8bf7\u91cd\u542fVCI\u63a5\u5934!");
            break;
        case 12:
            LoadingDialog.dismissDialog();
            showErrorDialog("VCI\u4e0b\u8f7d\u8bca\u65ad\u7a0b\u5e8f,\u63a5\u6536\u6570\u636e\u4e0d\u5168!\u8bf7\u91cd\u542fVCI\u63a5\u5934!");
            break;
        case 15:
            LoadingDialog.dismissDialog();
            showErrorDialog("VCI\u4e0b\u8f7d\u8bca\u65ad\u7a0b\u5e8f,\u957f\u65f6\u95f4\u63a5\u6536\u4e0d\u5230\u6570\u636e!\u8bf7\u91cd\u542fVCI\u63a5\u5934!");
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.c5:

            broadcastFunction(2);
            tabIndicator.setCurrentItem(currentTabIndex);
            if (manualMode.equals("0")) {
                manualMode = "1";
                manualSwitchIcon.setImageResource(R.drawable.switch_manual);
            } else {
                manualMode = "0";
                manualSwitchIcon.setImageResource(R.drawable.switch_auto);
            }
            break;
        case R.id.c17:
        	((MainActivity) getActivity()).toggleMenu();
            break;
        default:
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
        app = C90Application.getInstance();
        if (app.getServiceIntent() == null) {
            Intent serviceIntent2 = new Intent(getActivity(), DataService.class);
            app.setServiceIntent(serviceIntent2);
            context.startService(serviceIntent2);
        }
        app.bindService(context);
        bindAnalyseService();
    }

    @Override
    public String getMode() {
        return manualMode;
    }

    @Override
    public String resolveMenuKey(String key) {
        String res = "";
        boolean isZhineng = false, isShoudong = false, isIntel = false;
        List<String> vehicleTypes = new ArrayList<String>();
        if ("0".equals(key)) {
            vehicleTypes = DbQueries.queryBrandTypesByFunction(null, dbManager, AppConfig.vciAddress);
            for (int i = 0; i < vehicleTypes.size(); i++) {
                String type = vehicleTypes.get(i);
                if (type.equals("0")) {
                    isZhineng = true;
                } else if (type.equals("1")) {
                    isShoudong = true;
                } else if (type.equals("2")) {
                    isIntel = true;
                }
            }

            if (isZhineng && !isShoudong && !isIntel) {
                DiagnosisLogger.logDebug(TAG, "==0智能==");
                res = "0";
                manualMode = "0";
                manualSwitchIcon.setVisibility(View.GONE);
            } else if (!isZhineng && isShoudong && !isIntel) {
                DiagnosisLogger.logDebug(TAG, "==0手动==");
                res = "1";
                manualMode = "1";
                manualSwitchIcon.setVisibility(View.GONE);
            } else if (!isZhineng && !isShoudong && !isIntel) {
                DiagnosisLogger.logDebug(TAG, "==国家下没品牌==");
                res = "0";
                manualMode = "0";
                manualSwitchIcon.setVisibility(View.GONE);
            } else {
                DiagnosisLogger.logDebug(TAG, "==0智手==");
                res = "0";
                manualMode = "0";
                manualSwitchIcon.setVisibility(View.VISIBLE);
                manualSwitchIcon.setImageResource(R.drawable.switch_auto);
            }
        } else {
            vehicleTypes = DbQueries.queryBrandTypesByFunctionAndCountry(null, dbManager, AppConfig.vciAddress,
                    key);
            for (int i = 0; i < vehicleTypes.size(); i++) {
                String type = vehicleTypes.get(i);
                if (type.equals("0")) {
                    isZhineng = true;
                } else if (type.equals("1")) {
                    isShoudong = true;
                } else if (type.equals("2")) {
                    isIntel = true;
                }
            }

            if (isZhineng && !isShoudong && !isIntel) {
                DiagnosisLogger.logDebug(TAG, "==智能==");
                res = "0";
                manualMode = "0";
                manualSwitchIcon.setVisibility(View.GONE);
            } else if (!isZhineng && isShoudong && !isIntel) {
                DiagnosisLogger.logDebug(TAG, "==手动==");
                res = "1";
                manualMode = "1";
                manualSwitchIcon.setVisibility(View.GONE);
            } else if (!isZhineng && !isShoudong && !isIntel) {
                DiagnosisLogger.logDebug(TAG, "==国家下没品牌==");
                res = "0";
                manualMode = "0";
                manualSwitchIcon.setVisibility(View.GONE);
            } else {
                DiagnosisLogger.logDebug(TAG, "==智手==");
                res = "0";
                manualMode = "0";
                manualSwitchIcon.setVisibility(View.VISIBLE);
                manualSwitchIcon.setImageResource(R.drawable.switch_auto);
            }
        }

        DiagnosisLogger.logDebug(TAG, "==isManualOrIntelligent==" + AppConfig.vciType);

        return res;
    }

    @Override
    public void openMenuPage(String path, IntentTitleLeader dataConfig2) {
        rootPath = path;
        // A new vectorMap is assigned before both clears, so the old map object is no longer used.
        MapCache.vectorMap = new HashMap<>();
        MapCache.clearVectorMap();
        MapCache.clearOtherMap();
        FunctionList.init();
        clearFunctionCaches();
        VCICfgParser cfgParser = new VCICfgParser();
        vciConfig = cfgParser.parse(rootPath + "/" + "VCICfg.xml");

        if (vciConfig != null) {
            functionIndex = 0;
            functionItem = (com.fentelor.mds.xml.function.FunctionUnit) vciConfig.getFunctionUintList().get(functionIndex);
            String ecuPath = functionItem.getEcuActivate().getEcuName();
            systemPath = rootPath + "/" + ecuPath;

        }

        if (null != strTable) {
            strTable.clear();
        }
        strTable = StrTableLoader.loadStrTable(systemPath + "/StrTable.txt");
        FunctionList.setMapStrTable(strTable);

        Intent intent2 = new Intent();
        intent2.putExtra("Manual", true);
        intent2.putExtra("QuitFuntion", "");
        intent2.putExtra("SystemPath", systemPath + "/");
        intent2.putExtra("titleleader", dataConfig2);
        intent2.setClass(context, ChooseFunctionActivity.class);
        startActivityForResult(intent2, 400);

    }

    @Override
    public void openMenuPageForResult(String path, IntentTitleLeader leaderDataConfig3, int mListChild) {

        applyTitleStyle(leaderDataConfig3.getMapLeader(), context);
        Intent intentNext = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putString("FunctionName", this.functionCaption);
        mBundle.putString("Path", path);
        intentNext.putExtra("titleleader", leaderDataConfig3);
        intentNext.putExtra("list_child_id", mListChild);
        intentNext.putExtras(mBundle);
        intentNext.setClass(getActivity(), ChooseCarTypeActivity.class);
        startActivityForResult(intentNext, 400);

    }

    public void startActive(String path, IntentTitleLeader leaderDataConfig2, String valueKey) {
        // Saves path, leader and key for the later activation steps. Unregistered users get the
        // register prompt. Otherwise, unless NetworkUtils.isBlocked is true, the Bluetooth link is
        // checked first, and message 20 plus a RefreshThread start the activation only when no
        // check returns early.
        try {
            rootPath = path;
            titleLeader = leaderDataConfig2;
            leaderKey = valueKey;
            if (prefs.getRegisterState().equals("0")) {
                showPromptDialog(getString(R.string.pleaseregister));
            } else if (!NetworkUtils.isBlocked(context)) {
                File nbluetoothFile = new File(AppConfig.lastError + noBluetoothTag);
                // The connection check is skipped when the no-Bluetooth marker file exists or when
                // the application object is not set.
                if (app != null && !nbluetoothFile.exists()) {
                    dataService = app.getDataService();
                    if (dataService != null && !dataService.isbConnect()) {
                        // Both branches set application status 4 and return: a connection in
                        // progress gets a status dialog that listens to the service, and a missing
                        // connection opens BluetoothDialog.
                        if (dataService.isbConnecting()) {
                            app.setStatus(4);
                            dataService.setBackGroundConnect(false);
                            StatusDialogManager statusDialog = new StatusDialogManager(context);
                            dataService.setBluetoothstatusUiListener(statusDialog);
                            statusDialog.onStatus(0);
                            return;
                        } else {
                            app.setStatus(4);
                            Intent dialogIntent = new Intent();
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            dialogIntent.setClass(context, BluetoothDialog.class);
                            startActivity(dialogIntent);

                            return;
                        }
                    } else {
                        // Reached both when the service is null and when it is already connected;
                        // a connected service has debugFirst cleared before activation.
                        DiagnosisLogger.logInfo("com.fentelor.mds", "dataService null");
                        if (dataService != null) {
                            dataService.setDebugFirst(false);
                        }
                    }
                }
                myHandler.sendEmptyMessage(20);
                RefreshThread refreshThread = new RefreshThread(this);
                refreshThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    void activateVehicle(String path, IntentTitleLeader leader) {
        // Reads the rootPath field set by startActive. It resets caches, parses VCICfg.xml and
        // initialises the protocol for the first function, posting 21 with the load-failure text
        // if that fails. A non-empty demo binary name posts 238; otherwise startFunctionService
        // runs. A missing config also posts 21.
        try {
            MapCache.vectorMap = new HashMap<>();
            MapCache.clearVectorMap();
            MapCache.clearOtherMap();
            FunctionList.init();
            clearFunctionCaches();
            vciConfig = new VCICfgParser().parse(rootPath + "/" + "VCICfg.xml");
            // One Message object serves every branch, and each branch posts it at most once.
            Message message = new Message();
            if (vciConfig != null) {
                functionIndex = 0;
                functionItem = (com.fentelor.mds.xml.function.FunctionUnit) vciConfig.getFunctionUintList()
                        .get(functionIndex);
                String ecuPath = functionItem.getEcuActivate().getEcuName();
                systemPath = rootPath + "/" + ecuPath;
                AppConfig.tempDir = systemPath;
                if (!ProtocolLoader.getInstance(context, app.getDataService()).initProtocol(vciConfig, systemPath)) {
                    try {
                        message.what = 21;
                        message.obj = getString(R.string.loadprotocolfail);
                        myHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                    return;
                }
            }
            if (vciConfig != null) {
                if (!TextUtils.isEmpty(vciConfig.getAppDemoBinName())) {
                    message.what = 238;
                    myHandler.sendMessage(message);
                    return;
                }
                startFunctionService();
                return;
            }
            message.what = 21;
            message.obj = getString(R.string.loadprotocolfail);
            myHandler.sendMessage(message);
            DiagnosisLogger.logInfo("com.fentelor.mds", "vciCfg  startActive null");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openMenuPageWithNote(String brandPath, IntentTitleLeader leaderDataConfig2, String mEngineKey,
            String validity) {
        // ignore repeated clicks within one second
        if (java.lang.System.currentTimeMillis() - lastClickTime > 1000) {
            lastClickTime = java.lang.System.currentTimeMillis();
            if (!TextUtils.isEmpty(validity)) {
                showBrandConfirm(validity, brandPath, leaderDataConfig2, mEngineKey);
            } else {
                startActive(brandPath, leaderDataConfig2, mEngineKey);
            }
        }
    }

    /**
     * Non-cancelable register prompt; confirm goes to RegisterClickListener, cancel to
     * CloseDialogListener.
     */
    public void showPromptDialog(String msg) {
        com.fentelor.mds.dialog.TwoButtonDialogBuilder builder = new com.fentelor.mds.dialog.TwoButtonDialogBuilder(context);
        builder.setTitle(getResources().getString(R.string.prompting));
        builder.setMessage(msg).setFirstButton(getString(R.string.confirm), new RegisterClickListener(this))
                .setSecondButton(getResources().getString(R.string.cancel), new CloseDialogListener(this));
        popupDialog = builder.create();
        popupDialog.setOwnerActivity(getActivity());
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.show();

    }

    /**
     * Non-cancelable prompt whose confirm goes to LoginClickListener; it shares popupDialog with
     * the other two-button prompts, so only the latest one is referenced.
     */
    public void showRetryDialog(String msg) {
        com.fentelor.mds.dialog.TwoButtonDialogBuilder builder = new com.fentelor.mds.dialog.TwoButtonDialogBuilder(context);
        builder.setTitle(getResources().getString(R.string.prompting));
        builder.setMessage(msg).setFirstButton(getString(R.string.confirm), new LoginClickListener(this))
                .setSecondButton(getString(R.string.cancel), new DialogCancelListener(this));
        popupDialog = builder.create();
        popupDialog.setOwnerActivity(getActivity());
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.show();

    }

    /**
     * Non-cancelable prompt whose confirm goes to RefreshClickListener and cancel to
     * DialogNeutralListener.
     */
    public void showReconnectDialog(String msg) {
        com.fentelor.mds.dialog.TwoButtonDialogBuilder builder = new com.fentelor.mds.dialog.TwoButtonDialogBuilder(context);
        builder.setTitle(getResources().getString(R.string.prompting));
        builder.setMessage(msg).setFirstButton(getString(R.string.confirm), new RefreshClickListener(this))
                .setSecondButton(getString(R.string.cancel), new DialogNeutralListener(this));
        popupDialog = builder.create();
        popupDialog.setOwnerActivity(getActivity());
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.show();

    }

    /**
     * Starts the service before binding so that, as usual on Android, it keeps running after
     * unbindService. analyseService is not assigned here; analyseConnection receives the
     * connection.
     */
    public void bindAnalyseService() {

        Intent intentService = new Intent(getActivity(), AnalyseService.class);
        getActivity().startService(intentService);

        analyseBound = getActivity().bindService(intentService, analyseConnection, Context.BIND_AUTO_CREATE);
        DiagnosisLogger.logInfo(TAG, "===绑定isAnalyseBind" + analyseBound);

    }

    /**
     * The flag is passed on to NetworkCheckClickListener; the loading dialog is closed first so
     * that this prompt is not hidden behind it.
     */
    public void showOptionDialog(int flag) {
        final int btnNum = flag;
        com.fentelor.mds.dialog.TwoButtonDialogBuilder builder = new com.fentelor.mds.dialog.TwoButtonDialogBuilder(context);
        builder.setMessage(getString(R.string.selectsubmit))
                .setFirstButton(getString(R.string.confirm), new NetworkCheckClickListener(this, btnNum))
                .setSecondButton(getString(R.string.cancel), new ToastDismissListener(this));

        LoadingDialog.dismissDialog();
        popupDialog = builder.create();
        popupDialog.setOwnerActivity(getActivity());
        popupDialog.setCancelable(false);
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.show();

    }

    @Override
    public void onStop() {

        super.onStop();
        try {
            app.unbindService(context);

            unbindAnalyseService();
        } catch (Exception e) {

        }
    }

    /**
     * Single-button dialog whose OK goes to OnlineUpdateListener.
     */
    public void showMessage(String msg) {
        com.fentelor.mds.dialog.ConfirmDialogBuilder builder = new com.fentelor.mds.dialog.ConfirmDialogBuilder(context);
        builder.setMessage(msg);
        builder.setButton(getResources().getString(R.string.ok), new OnlineUpdateListener(this));
        messageDialog = builder.create();
        messageDialog.setOwnerActivity(getActivity());
        messageDialog.setCancelable(false);
        messageDialog.show();
    }

    /**
     * The connection object used by both bindAnalyseService and unbindAnalyseService, so both must
     * refer to this same instance.
     */
    ServiceConnection analyseConnection = new MdsServiceConnection(this);

    private TwoButtonDialog spareDialog = null;

    @Override
    public boolean handleBackPressed() {
        long nowTime;
        if (parentFragment != null && parentFragment.handleBackPressed()) {
            return false;
        }
        if (this.getChildFragmentManager().getBackStackEntryCount() == 0) {
            nowTime = System.currentTimeMillis();

            if (nowTime - lastBackTime > 2000) {
                Toast.makeText(this.getActivity(), getResources().getString(R.string.exittip), Toast.LENGTH_SHORT).show();
                lastBackTime = nowTime;
            } else {
                exitApp();
            }

        } else {
            this.getChildFragmentManager().popBackStack();
        }
        return false;
    }

    /**
     * VIN码输入对话框
     */
    private void showChoiceDialog(final int functionIndex2, final IntentTitleLeader leaderDataConfig2) {
        // The builder is handed to both listeners so they can read the typed VIN and close the
        // dialog; the confirm listener also gets the function index and leader for the retry.
        InputDialogBuilder builder = new InputDialogBuilder(context);
        builder.setTitle(getString(R.string.enterVIN))
                .setFirstButton(getString(R.string.confirm),
                        new VinConfirmListener(this, builder, functionIndex2, leaderDataConfig2))
                .setSecondButton(getString(R.string.cancel), new NegativeClickListener(this, builder));

        choiceDialog = builder.create();
        choiceDialog.setOwnerActivity(getActivity());
        choiceDialog.setCancelable(false);
        choiceDialog.setCanceledOnTouchOutside(false);
        choiceDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DiagnosisLogger.logInfo(TAG, "==requestCode==" + requestCode);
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
            }
            break;
        case 200:
            switch (resultCode) {
            case 1:
                Toast.makeText(context, getString(R.string.loginsuc), Toast.LENGTH_SHORT).show();
                try {
                    // Failure to write the Config file is only printed; login still continues.
                    FileUtils2.writeStringToFile(AppConfig.status, AppConfig2.menuMd5Key, AppConfig.rootPath
                            + "Config");
                    FileUtils2.writeStringToFile(AppConfig.statusCode, AppConfig2.vehicleMd5Key, AppConfig.rootPath
                            + "Config");
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // The scan state is reset only when no load is running, because startAnalyse sets
                // busy.
                if (!AppConfig.busy) {
                    prefs.setScanState(false);
                }
                String isLogin = AppConfig.currentUser.getUserName() + "," + "true";

                prefs.saveLoginInfo(isLogin);
                startAnalyse();
                break;
            case 2:
                prefs.setLoginState(false);
                showOptionDialog(1);
                break;
            }
            break;

        }

    }

}
