/*
 * Shows a tree of diagnostic menu items and runs the function behind a tapped leaf through the
 * bound AnalyseService. initData reads the intent extras and posts messages to FunctionHandler.
 * onSuccess fills functionItems from the top-level children of mainConfig's main menu, optionally
 * filtered by the MAIN_MENU ids in MapCache.otherMap, and shows any VIN text. When a result
 * carries a type 21 parameter, expandMenus inserts the children of the row at currentPosition
 * right below it. Backing out either runs the configured quit function or calls exitWithResult,
 * which resets the VCI, sets result code 100, deletes the loaded protocol library and finishes.
 */
package com.fentelor.mds.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.MyTreeViewAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.EcuFlasher;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.core.ProtocolLoader;
import com.fentelor.mds.core.ProtocolMarker;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseBinder;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.MDSMenu;
import com.fentelor.mds.xml.model.Main;
import com.fentelor.mds.xml.model.ParamInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChooseFunctionActivity extends BaseActivity implements ProtocolMarker {
	@ViewInject(R.id.titleView)
	private EllipSizeTextView titleView;

	@ViewInject(R.id.menu_listView)
	private ListView menuList;
	/**
	 * Null until onSuccess builds it; the click listener ignores taps while it is null, and
	 * expandMenus calls it without a check, so expansion relies on the list having been built
	 * first.
	 */
	MyTreeViewAdapter treeAdapter = null;

	String systemPath = "";
	/**
	 * Running id for every ListItem created here; add and insert both use the current value as the
	 * id string and then increment, so ids follow creation order, not list position.
	 */
	private int itemCounter = 0;
	/**
	 * Index of the leaf last passed to runFunction; expandMenus checks that row and inserts
	 * children after it, so the index must still point at that row when the result comes back.
	 */
	int currentPosition = 0;
	Long lastClickTime = 0L;

	/**
	 * Flat list backing treeAdapter, with children placed directly after their parent row.
	 */
	List functionItems;
	/**
	 * From the "Manual" extra; when true, the back key skips the quit function and exits at once.
	 */
	boolean manualMode = false;
	/**
	 * Decides whether the result intent names ChooseCarTypeActivity or ChooseBrandActivity.
	 */
	private boolean isScanMode = false;

	@ViewInject(R.id.vinLayout)
	private LinearLayout vinLayout;
	@ViewInject(R.id.vinLabel)
	TextView vinLabel;
	Main mainConfig;
	/**
	 * Function id to run on back before leaving, read from the extra key "QuitFuntion" as spelled
	 * there.
	 */
	private String quitFunction;
	AnalyseService analyseService;
	IntentTitleLeader titleLeader;

	private final int stateIdle = 0;
	private final int stateSelect = 1;
	private final int stateConfirm = 2;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void initView() {
		// Expandable rows are handed to ChooseFunctionItemClickListener. Other rows use their
		// remark as a function id, and the position is remembered and the function started only
		// when that id resolves to a FunctionUnit and the service is bound.
		menuList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (treeAdapter != null) {
					if (treeAdapter.getItem(position).isExpandable()) {
						new ChooseFunctionItemClickListener(ChooseFunctionActivity.this).onItemClick(parent, view, position, id);//处理文件目录
					} else if (position > -1) {
						String remark = treeAdapter.getItem(position).getRemark();
						if (remark != null && remark.length() > 0) {
							FunctionUnit funcUnit = FunctionList.GetFunctionUnitById(remark);
							if (null != funcUnit && analyseService != null) {
								currentPosition = position;
								analyseService.runFunction(funcUnit);
							}
						}
					}
				}
			}
		});
		
	}

	/**
	 * The VCI is reset first, and state 1 also closes stale activities. Result code 100 carries an
	 * intent naming ChooseCarTypeActivity in scan mode, else ChooseBrandActivity. The protocol
	 * library is deleted after the result is set and before finish.
	 */
	public void exitWithResult(int state) {
		EcuFlasher.getInstance().resetVci();
		if (state == 1) {
			closeStaleActivity(this);
		}
		LoadingDialog.dismissDialog();
		Intent dataIntent = null;
		if (isScanMode) {
			dataIntent = new Intent(this, ChooseCarTypeActivity.class);
		} else {
			dataIntent = new Intent(this, ChooseBrandActivity.class);
		}
		setResult(100, dataIntent);
		
		ProtocolLoader.getInstance(this,app.getDataService()).deleteProtocolSo();
		this.finish();
	}

	/**
	 * FunctionHandler bound to this activity; it receives the messages posted at the end of
	 * initData.
	 */
	Handler handler = new FunctionHandler(this);
	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_function);
		ViewUtils.inject(this); // 绑定控件
		setClickListeners();
		showLeftImage();
		setLeftImage(R.drawable.ic_back);
		// Clears MapCache's vector map before this screen reads its extras or posts any message.
		MapCache.clearVectorMap();
		manualMode = getIntent().getBooleanExtra("Manual", false);
		isScanMode = getIntent().getBooleanExtra("isScan", false);
		systemPath = getIntent().getStringExtra("SystemPath");
		quitFunction = getIntent().getStringExtra("QuitFuntion");
		titleLeader = (IntentTitleLeader) getIntent().getSerializableExtra("titleleader");
		DiagnosisLogger.logInfo("==ChooseFunctionActivity", "====initView=" + titleLeader);
		// Any exception here, including one from a missing titleleader extra, is swallowed and the
		// title stays unset.
		try {
			setTitleText(titleLeader.getTitleString());
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);
		} catch (Exception e) {
		}
		DiagnosisLogger.logInfo("com.fentelor.mds", "path---currentPath=" + systemPath);
		// Message 0 is queued at once and message 2 about 1000 ms later.
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessageDelayed(2, 1000);
		
	}

	/**
	 * Only a parameter of type 21 with a non-null value expands the row at currentPosition. The
	 * row is marked checked, its remark picks an MDSMenu from FunctionList's menu map, and child j
	 * goes in at currentPosition + 1 + j, one level deeper. For example, a level-0 row at index 3
	 * with two children gets them at 4 and 5 at level 1. The row's title, parsed to an int or
	 * zero, is passed on as currentLevel.
	 */
	public void expandMenus(UIShowData uiShowData) {
		if (uiShowData != null) {
			IntentTitleLeader titleLeader = uiShowData.getTitleLeader();
			setTitleText(titleLeader.getTitleString());
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);
			for (int k = 0; k < uiShowData.getVectorValue().size(); k++) {
				String strings = (String) uiShowData.getVectorValue().get(k);
				ParamInfo ptInfo = (ParamInfo) ProtocolUtil.parseFunctionParam(strings);
				if (ptInfo.getType() == 21) {

					if (ptInfo.getValue() != null) {
						((com.fentelor.mds.adapter.ListItem) functionItems.get(currentPosition)).setChecked(true);
						int level = ((com.fentelor.mds.adapter.ListItem) functionItems.get(currentPosition)).getLevel();
						String remark = ((com.fentelor.mds.adapter.ListItem) functionItems.get(currentPosition)).getRemark();
						String value = ((com.fentelor.mds.adapter.ListItem) functionItems.get(currentPosition)).getTitle();

						level += 1;
						MDSMenu menu = (MDSMenu) FunctionList.getMapMenu().get(remark);
						if (menu != null) {
							List children = menu.getVectorChildren();
							if (null != children) {
								for (int j = 0; j < children.size(); j++) {
									insertMenuItem((MDSMenu) children.get(j), currentPosition + 1 + j, ProtocolUtil.parseIntOrZero(value), level);
								}
							}
						}
						// The adapter is refreshed after each expanding parameter, so the inserted
						// rows appear at once.
						treeAdapter.notifyDataSetChanged();
					}
					
				}
			}
		}
	}

/**
 * 添加item
 */
		protected void addMenuItem(MDSMenu menu, int currentPositon, int level) {
		// A menu counts as having children if its own child list is non-empty. When the list is
		// empty and its function id is not a FunctionUnit, it also counts if the menu-map entry
		// under that id has children. Items are always appended at the end.
		if (menu != null) {
			boolean hasChild = false;
			List children = menu.getVectorChildren();
			if (null != children && children.size() > 0) {
				hasChild = true;
			} else {
				String function = menu.getFunction();
				FunctionUnit funcUnit = FunctionList.GetFunctionUnitById(function);
				if (null == funcUnit) {
					Map mapMenu = FunctionList.getMapMenu();
					if (null != mapMenu) {
						MDSMenu submenu = (MDSMenu) mapMenu.get(function);
						if (null != submenu) {
							List subChildren = submenu.getVectorChildren();
							if (null != subChildren && subChildren.size() > 0) {
								hasChild = true;
							}
						}
					}
				}
			}
			com.fentelor.mds.adapter.ListItem fileItem = null;
			 fileItem = new com.fentelor.mds.adapter.ListItem(String.valueOf(itemCounter).toString(), menu.getCaption(), true,
					hasChild,String.valueOf(currentPositon).toString(), level,false);
			// The remark holds the function id that the click listener and expandMenus later
			// resolve; the value holds the menu ID.
			fileItem.setRemark(menu.getFunction());
			fileItem.setValue(menu.getID());
			functionItems.add(fileItem);
			itemCounter++;
		}
	}

	/**
	 * 插入item
	 */
	protected void insertMenuItem(MDSMenu menu, int currentPositon, int currentLevel, int level) {
		// Same child detection as addMenuItem, but the item goes in at currentPositon and shifts
		// later rows down. currentLevel takes the constructor slot where addMenuItem passes the
		// position.
		if (menu != null) {
			boolean hasChild = false;
			List children = menu.getVectorChildren();
			if (null != children && children.size() > 0) {
				hasChild = true;
			} else {
				String function = menu.getFunction();
				FunctionUnit funcUnit = FunctionList.GetFunctionUnitById(function);
				if (null == funcUnit) {
					Map mapMenu = FunctionList.getMapMenu();
					if (null != mapMenu) {
						MDSMenu submenu = (MDSMenu) mapMenu.get(function);
						if (null != submenu) {
							List subChildren = submenu.getVectorChildren();
							if (null != subChildren && subChildren.size() > 0) {
								hasChild = true;
							}
						}
					}
				}
			}
			com.fentelor.mds.adapter.ListItem fileItem = null;
			fileItem = new com.fentelor.mds.adapter.ListItem(String.valueOf(itemCounter).toString(), menu.getCaption(), true,
					hasChild, String.valueOf(currentLevel).toString(), level,false);
			fileItem.setRemark(menu.getFunction());
			fileItem.setValue(menu.getID());
			functionItems.add(currentPositon, fileItem);
			itemCounter++;
		}
	}

	@Override
	public void initEvent() {
	}

	/**
	 * Rebuilds functionItems from scratch on each call. Any exception stops the build silently,
	 * and in that case no new adapter is set.
	 */
	public void onSuccess() {
		try {
			functionItems = new ArrayList();
			Map otherMap = MapCache.otherMap;
			List mainMenu = null;
			List stringVIN = new ArrayList();
			if (null != otherMap) {
				// MAIN_MENU is a list of menu ids used as a filter; VIN is a list of strings
				// joined for display.
				mainMenu = (List) otherMap.get("MAIN_MENU");
				if (otherMap.get("VIN") != null) {
					stringVIN = (List) otherMap.get("VIN");
				}
			}
			// With no VIN entries the VIN row is hidden; otherwise the entries are appended to
			// vinBuffer and shown.
			if (stringVIN.size() == 0) {
				vinLayout.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < stringVIN.size(); i++) {
					vinBuffer += (String) stringVIN.get(i);
				}
				vinLabel.setText(vinBuffer);
			}
			if (null != mainConfig) {
				MDSMenu menu = mainConfig.getMainMenu();
				if (null != menu) {
					List children = menu.getVectorChildren();
					if (null != children) {
						for (int j = 0; j < children.size(); j++) {
							// When MAIN_MENU lists ids, a child is added once per matching entry,
							// so the order of mainConfig's children is kept. A missing or empty
							// list adds every child.
							if (null != mainMenu && mainMenu.size() != 0) {
								for (int k = 0; k < mainMenu.size(); k++) {
									if (((MDSMenu) children.get(j)).getID().equals(mainMenu.get(k))) {
										addMenuItem((MDSMenu) children.get(j), 0, 0);
									}
								}
							} else {
								addMenuItem((MDSMenu) children.get(j), 0, 0);
							}
						}
					}
				}
				// The adapter is created only when mainConfig is non-null; otherwise the list
				// stays without an adapter.
				treeAdapter = new MyTreeViewAdapter(context, functionItems);
				menuList.setAdapter(treeAdapter);
			}
		} catch (Exception localException1) {
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinds the same connection object that onResume bound.
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		DiagnosisLogger.logInfo("==ChooseFunctionActivity", "===解除服务绑定=");
		super.onDestroy();
	}

	String vinBuffer = "";

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_left_image:
			onBackPressed();
			break;
		}
	}

	/**
	 * 返回按键监听
	 */
	@Override
	public void onBackPressed() {
		// Shows a stop dialog first, which exitWithResult later dismisses. When the quit function
		// is run instead, this method does not finish the activity itself.
		LoadingDialog.showDialog(this, getResources().getString(R.string.stop), false, false, null);
		if (!manualMode) {
			if (quitFunction != null && !quitFunction.equals("")) {
				FunctionUnit funcUnit = FunctionList.GetFunctionUnitById(quitFunction);
				if (null != funcUnit && analyseService != null) {
					analyseService.runFunction(funcUnit);
				} else {
					exitWithResult(0);
				}
			} else {
				exitWithResult(0);
			}
		} else {
			exitWithResult(0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DiagnosisLogger.logInfo("==ChooseFunctionActivity", "=onConfigurationChanged===");
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until the connection has set analyseService, only the bind below runs; after that, every
		// resume also re-registers this activity as the show-data callback.
		if(analyseService != null){
			analyseService.setShowDataCallback(this);
		}
		Intent intent = new Intent(this, AnalyseService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);

	}
	/**
	 * A single FunctionServiceConnection for this activity, used for both bind and unbind.
	 */
	ServiceConnection serviceConnection = new FunctionServiceConnection(this);
}
