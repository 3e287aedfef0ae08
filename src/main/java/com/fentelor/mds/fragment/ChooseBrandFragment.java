/*
 * Shows the brands available for a country and function, and lets the user drill into each brand's
 * submenus through stacked overlay lists. onLoad parses StrTable.txt and Menu.xml under the
 * country path, keeps the menus whose caption matches a database vehicle row for the current mode,
 * and hands them to a list controller. selectedMap holds the breadcrumb of chosen titles; it is
 * copied into the shared AppConfig2.cacheMap and pushed to ChooseBrandActivity whenever it
 * changes. Back presses remove overlays from contentLayout first, then hide menuLayout, and are
 * refused while loading is true. Dialogs, the broadcast receiver and the helper methods hand their
 * work to separate listener classes that take this fragment.
 */
package com.fentelor.mds.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.ChooseBrandActivity;
import com.fentelor.mds.adapter.ChooseBrandAdapter;
import com.fentelor.mds.base.BaseFragment;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.DbQueries;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.OverScrollUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.xml.model.Menu;
import com.fentelor.mds.xml.parser.MenuParser;
import com.fentelor.mds.xml.parser.StrTableLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChooseBrandFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	final static String TAG = "=="+ChooseBrandFragment.class.getName();
	
	@ViewInject(R.id.menu)
	LinearLayout menuLayout;
	@ViewInject(R.id.content)
	FrameLayout contentLayout;
	@ViewInject(R.id.listview)
	ListView listView;
	/**
	 * Holds the result of loadBrandMenus from the latest onLoad.
	 */
	List brandMenus;
	IntentTitleLeader titleLeader;
	ChooseBrandCallback callback;
	View rootView;
	Map<String, List<Menu>> brandMap;
	/**
	 * Breadcrumb of chosen titles; every change is mirrored to ChooseBrandActivity through
	 * applyMapLeader.
	 */
	Map selectedMap;
	ChooseBrandAdapter brandAdapter;
	
	private int twoPointPath;
	private List childMenus; 
	private TwoButtonDialog selectDialog;
	private TwoButtonDialog alertDialog;
	private TwoButtonDialog confirmDialog;
	private ControlBroadcastReceiver controlReceiver;
	/**
	 * Set in createView just before onLoad, which does nothing until it is true.
	 */
	private boolean viewReady;
	/**
	 * Starts true so handleBackPressed returns false until onLoad finishes or bails out.
	 */
	private boolean loading = true;

	boolean hasSelection = false;
	String pendingKey = "";
	List menus;
	DatabaseOperator database;//数据库操作类对象
	String countryPath;
	String countryName;
	String functionName;
	String countryNameId;
	String modeFlag;
	boolean firstFlag = false;
	boolean firstThreeFlag = true;
	boolean firstTwoFlag = true;
	/**
	 * Position in contentLayout where the next overlay list is inserted; it is reset to 0 when the
	 * last overlay is removed.
	 */
	int childIndex = 0;
	int threePointPath;
	int maxDepth = 5; 
	private final int MODE_NONE = 0;
	private final int MODE_MANUAL = 1;
	private final int MODE_INTELLIGENT = 2;
	private final int MODE_THREE = 3;
	private final int MODE_FOUR = 4;
	private final int MODE_FIVE = 5;
	int firstState = 0;
	int secondState = 1;
	int currentState = 0;
	
	/**
	 * 加载手动菜单(不从数据库中读取)
	 */
	List loadMenus(String folder){
    	// A ProtocolUtil.loadConfig result of 1 returns an empty list. A result of 2 parses the
    	// folder. Any other result needs a purchased vehicle entry, otherwise the method returns
    	// null rather than an empty list.
    	List temp = new ArrayList();
    	Map map = new HashMap();
		List lines = new ArrayList();
		try{
			boolean flag = false;
			int SCENARIO_FLAG = ProtocolUtil.loadConfig(context, folder);
			switch(SCENARIO_FLAG){
				case 1:
					flag = false;
					break;
				case 2:
					flag = true;
					break;
				default:
					String [] sName={"", "", ""};
					String path = folder;//查询所在根目录
					String carFile = path+AppConfig2.carTypeFileName;//查询品牌文件
					List list = AppConfig2.readTabSeparatedLines(new File(carFile));//打开品牌文件
					// Takes the second comma field of the car-type file's first line as a vehicle
					// id; a shorter line throws and the catch returns the empty list.
					String str=list.get(0).toString().split(",")[1];
					map=AppConfig2.rawVehicleEntries;
					// buildVehicleList returns null for an empty map, so the size call below
					// throws and the method returns an empty list.
					List vehicules = buildVehicleList(map);
					
					int ii = 0;
					String buyStatus = null;
					while (ii < vehicules.size()) {
						//比较版型与车型一样的品牌
						if(((VehicleInfoTable)vehicules.get(ii)).getVehicleId().toString().equals(str)) {
						    buyStatus = ((VehicleInfoTable)vehicules.get(ii)).getBuyStatus().toString();
							break;
						}	
						ii ++;
					}	
					// Only a buy status of exactly "1" allows parsing; a missing id match leaves
					// buyStatus null and also returns null.
					if(buyStatus!=null && buyStatus.equals("1")){
						flag = true;
					}else{
						return null;
					}
					break;
				}
			if(flag){
				Map strTable = StrTableLoader.loadStrTable(folder + "StrTable.txt");
				MenuParser mp = new MenuParser(strTable);
				List menus = mp.parseMenus(folder + "Menu.xml");
				// The string table is checked only after parsing, so an empty table still yields
				// an empty list.
				if(null == strTable || strTable.size() == 0){
					return temp;
				}
				resolveChildMenus(menus);
				for(int i = 0; i < menus.size(); i ++){
					// Flag "2" marks menus that serve both modes, so they pass for either
					// modeFlag.
					if(((Menu)menus.get(i)).getFlag().equals(modeFlag) || ((Menu)menus.get(i)).getFlag().equals("2")){
						temp.add(((Menu)menus.get(i)));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * 把车型数据解析为车型列表
	 * @param vehicleMap 车型ID与车型数据的映射
	 * @return 车型列表，映射为空时返回null
	 */
	
	private List buildVehicleList(Map vehicleMap){
		// Each map value is split on "&#" into positional fields, so "v1&#1&#/p" sets version
		// "v1", buy status "1" and brand path userName+"/p". Field 3 is skipped, fields past 8 are
		// ignored, and a shorter value leaves the later setters uncalled.
		List list = new ArrayList();
		VehicleInfoTable vehicleTable = null;
		if(null == vehicleMap || vehicleMap.size() == 0){
			return null;
		}
		Iterator iter = vehicleMap.keySet().iterator();
		while(iter.hasNext()){
			vehicleTable = new VehicleInfoTable();
			String key = (String)iter.next();
			String value = (String)vehicleMap.get(key);
			vehicleTable.setVehicleId(key);
			String [] values = value.split("&#");
			for(int i = 0; i < values.length; i ++){
				if(i == 0){
					vehicleTable.setBrandVersion(values[0]);
				}else if(i == 1){
					vehicleTable.setBuyStatus(values[1]);
				}else if(i == 2){
					vehicleTable.setBrandPath(AppConfig.userName+values[2]);
				}else if(i == 3){
				}else if(i == 4){
					vehicleTable.setFunctionEnglishName(values[4]);
				}else if(i == 5){
					vehicleTable.setFunctionChineseName(values[5]);
				}else if(i == 6){
					// Any value other than "0", including an empty one, marks the vehicle as newly
					// downloaded.
					if(values[6].equals("0")){
						vehicleTable.setNewDownLoad(false);
					}else{
						vehicleTable.setNewDownLoad(true);
					}
				}else if(i == 7){
					vehicleTable.setBManualOrIntelligent(values[7]);
				}else if(i == 8){
					vehicleTable.setVehicleBrandName(values[8]);
				}
			}
			list.add(vehicleTable);
		}
		return list;
	}

	void hideView(View view){
		// The view goes GONE while the hide animation starts, so the animation runs on a view that
		// is already hidden.
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.second_menu_hide));
		view.setVisibility(View.GONE);
	}
	
	/**
	 * 依据path加载品牌菜单，主要用于非叶节点
	 * 
	 * @param view 待填充的externalView
	 * @param menuList 待显示级别菜单
	 * @param path 完整路径
	 * 
	 */
	void showBrandListWithPath(View view, List menuList, String path){
		
		// The trailing slash lets the item listener build child paths by simple concatenation.
		path = path+"/";
		View temp = LayoutInflater.from(context).inflate(R.layout.overlay_listview, null);
		temp.setVisibility(View.GONE);
		ListView lv = (ListView) temp.findViewById(R.id.listView);  
		temp.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		ChooseBrandAdapter adapter=new ChooseBrandAdapter(context, menuList, false);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new MenuItemClickListener(this, menuList, path));
		
		try{
			temp.startAnimation(AnimationUtils.loadAnimation(context, R.anim.second_menu_show));
			ViewGroup vp = (ViewGroup)view;
			// Inserting at childIndex and then incrementing it stacks each new overlay above the
			// previous one. A failure is swallowed and leaves childIndex unchanged.
			vp.addView(temp, childIndex);
			temp.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			childIndex ++;
		}catch(Exception e){
		}
	}
	
	void showLayout(LinearLayout layout){
		layout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.second_menu_show));
		layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 为没有子菜单的菜单从其路径下加载子菜单
	 */
	private void resolveChildMenus(List menus){
		// Recurses into menus that already have children. A childless menu with a path loads its
		// children from AppConfig.lastError+path, but only when StrTable.txt exists there.
		// Children loaded this way are not resolved further, and menus with neither children nor a
		// path are skipped.
		Menu menu = null;
		for(int i = 0; i < menus.size(); i ++){
			menu = (Menu)menus.get(i);
			if(null != menu){
				if((null != menu.getChilds() && 0 != menu.getChilds().size()) || null == menu.getPath()){
					if(null != menu.getChilds()){
						resolveChildMenus(menu.getChilds());
					}
				}else{
					String path = menu.getPath();
					if((new File(AppConfig.lastError+path+"/"+"StrTable.txt")).exists()){
						Map strTableTemp = StrTableLoader.loadStrTable(AppConfig.lastError+path+"/"+"StrTable.txt");
						MenuParser mp = new MenuParser(strTableTemp, menu);
						List childMenus = mp.parseMenus(AppConfig.lastError+path+"/"+"Menu.xml");
						menu.setChilds(childMenus);
					}
				}
			}
		}
	}
	
	/*
	 * 与服务端协商的数据请求参数模版
	 */
	final RequestParams buildRequestParams(String data){
		// The + "" turns the service code and customer number into strings; the guid comes from
		// prefs.
		RequestParams params = new RequestParams();
		params.put("serviceno", AppConfig.msgCode36 + "");//当前服务码
		params.put("customerno", AppConfig.postalCode+"");
		params.put("guid", prefs.getGuid());
		params.put("data", data);
		return params;
	}
	
	/**
	 * 加载品牌菜单用于展示
	 * 
	 * @param folder 相关文件存储目录
	 * @param countryID 国家ID
	 * @param modeFlag 模式标志
	 * @return List
	 */
	final List loadBrandMenus(String folder, String countryID, String modeFlag ){
		// A menu is added once for every vehicle row whose translated Brand equals its caption.
		// Two matching rows add the same menu twice, and its fields keep the later row's values.
		// Rows whose BManualOrIntelligent is neither modeFlag nor "2" are skipped.
		Map strTable = new HashMap();
		List vehicules = new ArrayList();
		List temp = new ArrayList();
		List resultList = new ArrayList();
		try{
			strTable = StrTableLoader.loadStrTableFromFile(folder + "StrTable.txt");
			MenuParser mp = new MenuParser(strTable);
			temp = mp.parseMenuFile(folder + "Menu.xml");			
			DiagnosisLogger.logDebug(TAG, "==path CountryNameID"+countryID);
			
			String rightPath = folder;
			// Car-type files and release checks use the folder without its trailing "All/", for
			// example "data/eu/All/" gives "data/eu/".
			if(rightPath.contains("All/")){
				rightPath = folder.substring(0 , folder.length() - "All/".length());
			}
			// A null country id queries brands for every country; onLoad passes the raw id here,
			// not the "0" fallback it gives findPath.
			if(null == countryID){
				vehicules = DbQueries.queryBrandsByFunction(null,
						database, AppConfig.vciAddress);
			}else{
				vehicules = DbQueries.queryBrandsByFunctionAndCountry(null,
						database, AppConfig.vciAddress, countryID);
			}

			for(int i = 0; i < vehicules.size(); i ++){
				Map vehiculeMap = (Map) vehicules.get(i);
				if(vehiculeMap.get("BManualOrIntelligent").equals(modeFlag) || vehiculeMap.get("BManualOrIntelligent").equals("2")){
					for(int j = 0; j < temp.size(); j ++){
						Menu menu = (Menu)temp.get(j);
						if(menu.getCaption().equals(StrTableLoader.translate(strTable, (String) vehiculeMap.get("Brand")))){

							if (vehiculeMap.get("Count") == null) {
								menu.setCount("0");
							} else {
								menu.setCount(String.valueOf(vehiculeMap.get("Count")));
							}
							
							if (vehiculeMap.get("NewDownLoad") == null) {
								menu.setNewDownLoad(false);
							} else {
								// Only "1" marks a new download; null and any other value give
								// false.
								if (vehiculeMap.get("NewDownLoad").toString().equals("1")) {
									menu.setNewDownLoad(true);
								} else {
									menu.setNewDownLoad(false);
								}
							}
							
							//车型ID
							menu.setVehicleId(vehiculeMap.get("vehicleId").toString());

							String filePath = rightPath + menu.getPath()+"/";
							//版型
							String carFile = filePath+AppConfig2.carTypeFileName;
							File Car = new File(carFile);
							if(!Car.exists()){
								menu.setVersion("");
							} else {
								List list = AppConfig2.readTabSeparatedLines(Car);
								// The version is the third comma field of the car file's first
								// line, and an empty string when the file is missing.
								String str=list.get(0).toString().split(",")[2];
								menu.setVersion(str);
							}
							//检查是否已发布
							if(NetworkUtils.isUnreleased(filePath)){
								menu.setRelease(false);
							}else{
								menu.setRelease(true);
							}
							resultList.add(menu);
							
						}
					}
				}
			}
			return resultList;
		}catch(Exception e){
			e.printStackTrace();
		}
		return resultList;
	}
	
	
	@SuppressLint("UseSparseArrays")
	private void initFields(){
		menus = new ArrayList();
		brandMenus = new ArrayList();
		titleLeader = new IntentTitleLeader();
		selectedMap = new HashMap();
		titleLeader.setTitleString(functionName);
		brandMap =  new HashMap();
	}
	
	final void syncSelectionCache() {
		// Overwrites the shared cache with this fragment's breadcrumb.
		AppConfig2.cacheMap.clear();
		AppConfig2.cacheMap.putAll(selectedMap);        
	}
	
	private void registerBroadcast(){
		controlReceiver = new ControlBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentelor.mds.chooseBrandBrocast");
		// The receiver stays registered until onDestroyView.
		getActivity().registerReceiver(controlReceiver, filter);
	}
	
	private void unregisterBroadcast(){
		if(null != controlReceiver){
			context.unregisterReceiver(controlReceiver);
		}
	}
	
	final void applySelection(){
		// Resets the breadcrumb to just the function title, then pushes it to the activity.
		if(null == selectedMap){
			selectedMap = new HashMap();
		}
		selectedMap.clear();
		AppConfig2.cacheMap.clear();
		AppConfig2.cacheMap = NetworkUtils.appendTitle(AppConfig2.cacheMap, functionName);
		selectedMap.putAll(AppConfig2.cacheMap);
		((ChooseBrandActivity)context).applyMapLeader(selectedMap, context);
	}
	
	/**
	 *判断是否是第一次绑定，不是就进行提示
	 * 
	 */
	final boolean checkFirstBind(){
		// Reads the user's firstbind value. If the column is missing it is added, and a missing or
		// empty value is filled from the stored bind state: 0 gives "false", anything else "true".
		// Only "false" shows the alert with flag 2 and returns true; every other case, including
		// an exception, returns false.
		String string = null;
		boolean firstBind = true;
		//不是第一次绑定就进行提示弹窗
		DatabaseOperator dp = DatabaseOperator.getInstance(context);
		try{
			string = dp.getFirstBind("user_info_table","userName",AppConfig.currentUser.getUserName());
			int boo = prefs.getBindState();
			if(string.equals("NoField")){
				dp.execSql("alter table user_info_table add firstbind text");
				ContentValues cv = new ContentValues();
				if(0 == boo){
					string = "false";
					cv.put("firstbind", string);
					dp.update("user_info_table", cv, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				}else{
					string = "true";
					cv.put("firstbind", string);
					dp.update("user_info_table", cv, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				}
			}else if(string.equals("NullField")){
				ContentValues cv = new ContentValues();
				if(0 == boo){
					string = "false";
					cv.put("firstbind", string);
					dp.update("user_info_table", cv, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				}else{
					string = "true";
					cv.put("firstbind", string);
					dp.update("user_info_table", cv, "userName=?", new String[]{AppConfig.currentUser.getUserName()});
				}
			} 
			if(string.equals("false")){
				showAlertDialog(getString(R.string.alert_ed_tip), getString(R.string.alert_not_bind), 2);
				return firstBind;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 隐藏一级菜单布局
	 */
	final void hideMenuLayout() {
		// firstFlag records that the first-level menu was closed.
		if(menuLayout.getVisibility() == View.VISIBLE){
			hideView(menuLayout);
			firstFlag = true;
		}
	}
	
	@Override
	public View createView(LayoutInflater inflater) {
		// Marks the connection as down before the view is built.
		AppConfig.connected = false;
		rootView = inflater.inflate(R.layout.activity_choose_brand, null);
		ViewUtils.inject(this, rootView);
		OverScrollUtils.setOverScrollIfContentScrolls(listView);		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Leaves the left 30% of the screen uncovered, for example a 324 px margin on a 1080 px
		// wide screen.
		params.setMargins((int)(NetworkUtils.getScreenWidth(getActivity()) * 0.3), 0, 0, 0);
		menuLayout.setLayoutParams(params);
		// Must be set before onLoad, which returns early while it is false.
		viewReady = true;
		onLoad();
		// Detaches the view from any earlier parent so it can be returned and attached again.
		ViewGroup p = (ViewGroup) rootView.getParent();  
        if (p != null) {  
            p.removeView(rootView);  
        }
        registerBroadcast();
		return rootView;
	}



	@Override
	public void initView() {
		listView.setOnItemClickListener(this);

	}

	@Override
	public void initData(Bundle argument) {
		// Restores the values written by onSaveInstanceState under the same keys, and only while
		// the fragment is visible.
		if(null == argument || !visible){
			return;
		}
		firstFlag = argument.getBoolean("first");
		firstTwoFlag = argument.getBoolean("firstTwo");
		firstThreeFlag = argument.getBoolean("firstThree");
		threePointPath = argument.getInt("threePointPath");
		twoPointPath = argument.getInt("twoPointPath");
	}

	public void showConfirmDialog(String title, String hint){
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(context);
		builder.setTitle(title);
		builder.setMessage(hint)
			.setSecondButton(getString(R.string.btn_ok),
				new ReturnToMainListener(this))
			.setFirstButton(getString(R.string.btn_close),
				new ConfirmDismissListener(this));
		confirmDialog = builder.create();
		confirmDialog.setOwnerActivity(getActivity());
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
	}

	public void showAlertDialog(String title, String hint, Integer flag){
		 TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(context);
		 builder.setTitle(title);
		 builder.setMessage(hint)
		 	.setSecondButton(getString(R.string.btn_confirm),
		 		new DialogActionListener(this, flag))
		 	.setFirstButton(getString(R.string.btn_cancel),
		 		new DismissDialogListener(this));
		 alertDialog = builder.create();
		 alertDialog.setOwnerActivity(getActivity());
		 alertDialog.setCancelable(false);
		 alertDialog.setCanceledOnTouchOutside(false);
		 alertDialog.show();
	 }

	public void showSelectDialog(String title, String hint,String content){
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(context);
		builder.setTitle(title);
		builder.setMessage(hint)
			.setSecondButton(getString(R.string.btn_ok),
				new UploadConfirmListener(this, content))
			.setFirstButton(getString(R.string.btn_close),
				new CancelDismissListener(this));
		selectDialog = builder.create();
		selectDialog.setOwnerActivity(getActivity());
		selectDialog.setCancelable(false);
		selectDialog.setCanceledOnTouchOutside(false);
		selectDialog.show();
	}
	@Override
	public boolean handleBackPressed() {
		// Returning false while loading leaves the back press to the caller.
		if(loading){
			return false;
		}
		boolean handled = false;

		if (contentLayout.getVisibility() == View.VISIBLE) {
			int count = contentLayout.getChildCount() - 1;
			if(count >= 0){
				// With one overlay, the whole content layer is cleared and hidden, and the next
				// overlay goes back to index 0.
				if(contentLayout.getChildCount() == 1){
					contentLayout.removeAllViews();
					hideView(contentLayout);
					selectedMap = NetworkUtils.removeLastTitle(selectedMap);
					((ChooseBrandActivity)context).applyMapLeader(selectedMap, context);
					childIndex = 0;
					firstThreeFlag = true;
					handled = true;
				} else if(contentLayout.getChildAt(count).getVisibility() == View.VISIBLE){
					childIndex = count;
					contentLayout.removeViewAt(childIndex);
					selectedMap = NetworkUtils.removeLastTitle(selectedMap);
					((ChooseBrandActivity)context).applyMapLeader(selectedMap, context);
					firstThreeFlag = true;
					handled = true;
				}
			}
		} else if(menuLayout.getVisibility() == View.VISIBLE) {
			hideView(menuLayout);
			firstFlag = true;
			firstTwoFlag = true;
			selectedMap = NetworkUtils.removeLastTitle(selectedMap);
			((ChooseBrandActivity)context).applyMapLeader(selectedMap, context);
			handled = true;
		} else {
			// At the top level the shared cache is cleared and false is returned, so the caller
			// handles the back press.
			AppConfig2.cacheMap.clear();
		}
		return handled;
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onLoad() {
		// Clearing loading here keeps back presses working when the load is skipped.
		if (!viewReady || !visible) {
			loading = false;
			return;
		}
		initFields();
		Bundle bundle = getArguments();
		// getArguments must be set, because the bundle is read without a null check.
		firstFlag = bundle.getBoolean("isFirst");
		countryPath = bundle.getString("CountryPath");
		countryName = bundle.getString("CountryName");
		functionName = bundle.getString("FunctionName");
		countryNameId = bundle.getString("CountryNameID");
		DiagnosisLogger.logDebug(TAG, "==mCountryID_02="+countryNameId+"_"+countryPath+"_"+countryName+"_"+functionName);
		AppConfig2.cacheMap.clear();
		AppConfig2.cacheMap = NetworkUtils.appendTitle(AppConfig2.cacheMap, functionName);
		if(null == selectedMap){
			selectedMap = new HashMap();
		}
		selectedMap.putAll(AppConfig2.cacheMap);
		AppConfig.countryName = countryName;
		database = DatabaseOperator.getInstance(context);
		DiagnosisLogger.logDebug(TAG, "==mCountryID_03="+countryNameId);
		// findPath gets "0" when no country id was given.
		String countryId = null == countryNameId ? "0" : countryNameId;
		// callback stays null if the activity does not implement ChooseBrandCallback, because
		// onAttach swallows the cast failure.
		modeFlag = callback.findPath(countryId);
		brandMenus = loadBrandMenus(countryPath, countryNameId, modeFlag);
		new BrandListController(this, context, brandMenus).initView(rootView);
	    finishLoading();
	}

	private void finishLoading() {
		loading = false;
		// Registers this fragment with backHandler so it receives back presses.
		backHandler.setSelectedFragment(this);
	}

	@Override
	public void onAttach(Activity activity) {
		try{
			super.onAttach(activity);
			callback = (ChooseBrandCallback)activity;
		}catch(Exception e){
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		unregisterBroadcast();
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.listview://1秒内只响应一次点击
			// Ignores clicks within 1000 ms of the previous one; the timestamp is shared through
			// AppConfig.
			if(System.currentTimeMillis() - AppConfig.lastTimeMillis <= 1000){
				break;
			}
			AppConfig.lastTimeMillis = System.currentTimeMillis();
			// Does nothing while menus is null or empty.
			if (null == menus || 0 == menus.size()) {
				break;
			}		
			
			if(firstTwoFlag){
				firstTwoFlag = true;
				// Records the caption length plus one, so "Audi" gives 5.
				twoPointPath = ((Menu)menus.get(position)).getCaption().length() + 1;
			}else{
				firstTwoFlag = true;
				// When the joined breadcrumb is at least threePointPath long, the last title is
				// removed before the new one is added.
				if(NetworkUtils.joinTitles(selectedMap).length() - threePointPath >= 0){
					NetworkUtils.removeLastTitle(selectedMap);
					twoPointPath = ((Menu)menus.get(position)).getCaption().length() + 1;
				}
			}
			selectedMap = NetworkUtils.appendTitle(selectedMap, ((Menu)menus.get(position)).getCaption());
			((ChooseBrandActivity)context).applyMapLeader(selectedMap, context);
			new ArrayList();
			//加载下一级目录
			String fla = ((Menu)menus.get(position)).getFlag();
			List temp = ((Menu)menus.get(position)).getChilds();

			// In mode "0" a flag-"0" brand shows its own children and a flag-"2" brand shows its
			// first child's children; mode "1" uses its second child instead. Any other
			// combination keeps childMenus from the previous click.
			if(modeFlag.equals("0")){
				if(fla.equals("0")){
					childMenus = temp;
				}else if(fla.equals("2")){
					childMenus = ((Menu)temp.get(0)).getChilds();
				}
			}else if(modeFlag.equals("1")){
				if(fla.equals("1")){
					childMenus = temp;
				}else if(fla.equals("2")){
					childMenus = ((Menu)temp.get(1)).getChilds();
				}
			}
			showBrandListWithPath(contentLayout, childMenus, ((Menu)menus.get(position)).getPath());
			break;
		}
		
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle arg0) {
		super.onSaveInstanceState(arg0);
		// Writes nothing when the fragment is not visible; initData reads these same keys.
		if(!visible){
			return;
		}
		arg0.putBoolean("first", firstFlag);
		arg0.putBoolean("firstTwo", firstTwoFlag);
		arg0.putBoolean("firstThree", firstThreeFlag);
		arg0.putInt("threePointPath", threePointPath);
		arg0.putInt("twoPointPath", twoPointPath);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
