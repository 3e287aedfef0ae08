/*
 * Shows the child functions of one diagnosis menu and runs the tapped one through the bound
 * AnalyseService. initData reads the UIShowData extra, fills the title bar, builds the list items
 * from type 21 parameters, then binds the service. A menu's children can be narrowed to the IDs
 * listed for its label, taken first from the scan_function protocol map and otherwise from
 * MapCache.otherMap. onItemClick ignores rapid repeat taps, resolves the item's key to a
 * FunctionUnit and hands it to the service together with the title leader and vehicle text;
 * onResume registers the screen with the service again and onDestroy unbinds it.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.FunctionListAdapter;
import com.fentelor.mds.adapter.KeyValueItem;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.MDSMenu;
import com.fentelor.mds.xml.model.ParamInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.tvTitle)
	private EllipSizeTextView titleView;
	@ViewInject(R.id.tvVehicleInfo)
	private TextView vehicleInfoView;
	@ViewInject(R.id.vehicleInfoLayout)
	private LinearLayout vehicleInfoLayout;
	private IntentTitleLeader titleLeader;

	@ViewInject(R.id.lvFunctionList)
	private ListView listView;
	private FunctionListAdapter adapter;
	private List menuItems;
	private String vehicleInfo;

	/**
	 * Stays null until assigned; while it is null onItemClick ignores taps and onResume skips
	 * registering the screen.
	 */
	AnalyseService analyseService;
	ServiceConnection serviceConnection = new FunctionListServiceConnection(
			this);

	/**
	 * 把数据增加到List中
	 * 
	 * @param firstMenu
	 * @param i
	 */
	private void addMenuItem(List firstMenu, int i) {
		// The menu's ID goes into name, its caption into value and its function ID into key; the
		// key is what onItemClick later resolves to a FunctionUnit.
		KeyValueItem menuItem = new KeyValueItem();
		menuItem.setName(((MDSMenu) firstMenu.get(i)).getID());
		menuItem.setValue(((MDSMenu) firstMenu.get(i)).getCaption());
		menuItem.setKey(((MDSMenu) firstMenu.get(i)).getFunction());
		menuItems.add(menuItem);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Other screens, such as ShowDataStreamDataDlg, register themselves with the same service,
		// so this screen sets itself as its activity again whenever it returns to the front.
		if (analyseService != null) {
			analyseService.setActivity(this);
		}
	}

	private long lastClickTime;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps within 1000 ms of the last accepted tap are dropped: accepted at 5000, then taps at
		// 5600 and 6200 give 6200 only, since lastClickTime moves only when a tap is accepted.
		long currentClick = System.currentTimeMillis();
		if (currentClick - lastClickTime > 1000) {
			;
		} else {
			return;
		}
		lastClickTime = currentClick;
		KeyValueItem item = (KeyValueItem) menuItems.get(position);
		if (item == null)
			return;

		String key = item.getKey();
		// An item whose key names no known FunctionUnit does nothing when tapped.
		final FunctionUnit functionUnit = FunctionList
				.GetFunctionUnitById(key);
		if (functionUnit == null) {
			return;
		}
		if (analyseService == null) {
			return;
		}
		// The service receives the title leader, function key and vehicle text before runFunction
		// is called with the unit.
		analyseService.setTitleLeader(titleLeader);
		analyseService.setFunctionName(key);
		if (vehicleInfo.length() != 0) {
			analyseService.setVehicleInfo(vehicleInfo);
		} else {
			analyseService.setVehicleInfo("");
		}

		analyseService.runFunction(functionUnit);
	}

	@Override
	public void initEvent() {
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setContentView(R.layout.list_function);
		ViewUtils.inject(this);
		showLeftImage();
		setLeftImage(R.drawable.btn_back);//设置ImageButton的图片

		setClickListeners();

		Intent intent = this.getIntent();// 获得Intent
		UIShowData uiShowData = (UIShowData) intent
				.getSerializableExtra("UIShowData");
		// Without the extra, vehicleInfo becomes empty, which hides the vehicle row and sends an
		// empty string to the service on each tap.
		vehicleInfo = uiShowData == null ? "" : uiShowData.getVehicle_info();
		try {
			titleLeader = uiShowData.getTitleLeader();// 取对象
			DiagnosisLogger.logInfo("==FunctionListActivity", "====initView="
					+ titleLeader);
			setTitleText(titleLeader.getTitleString());
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);
			if (vehicleInfo.length() != 0) {
				vehicleInfoView.setText(vehicleInfo);
			} else {
				vehicleInfoLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		menuItems = new ArrayList();
		if (uiShowData != null) {
			try {
				for (int j = 0; j < uiShowData.getVectorValue().size(); j++) {

					ParamInfo pinfo = (ParamInfo) ProtocolUtil
							.parseFunctionParam((String) uiShowData.getVectorValue()
									.get(j));
					int type = pinfo.getType();
					// Only type 21 parameters build the menu; their value is the label of an
					// MDSMenu whose children become list items.
					if (type == 21) {
						String strLabel = pinfo.getValue();

						Map mapScan = MapCache.otherMap;
						List selected = new ArrayList();
						List fromScanlist = null;
						// A list stored under this label in the scan_function protocol map takes
						// priority; the MapCache.otherMap list is used only when that one is
						// absent.
						if (ProtocolUtil.parseProtocolMap("scan_function") != null) {
							fromScanlist = (List) ProtocolUtil
									.parseProtocolMap(
											"scan_function").get(
											strLabel);
						}
						List<String> sList = (List) (mapScan == null ? null
								: mapScan.get(strLabel));

						if (fromScanlist == null && sList != null) {
							selected.addAll(sList);
						} else if (fromScanlist != null) {
							selected.addAll(fromScanlist);
						}
						MDSMenu menu = (MDSMenu) FunctionList.getMapMenu().get(
								strLabel);
						if (menu != null) {
							List firstMenu = menu.getVectorChildren();
							if (firstMenu != null) {
								// With selected IDs, only children whose ID matches are added, in
								// the menu's own order: children A, B, C with selection [C, A]
								// give A then C, and an ID listed twice adds its child twice. With
								// no selection every child is added.
								for (int i = 0; i < firstMenu.size(); i++) {
									if (selected != null
											&& selected.size() != 0) {
										for (int j1 = 0; j1 < selected.size(); j1++) {
											if (((MDSMenu) firstMenu.get(i))
													.getID().equals(
															selected.get(j1))) {
												addMenuItem(firstMenu, i);
											}
										}
									} else {
										addMenuItem(firstMenu, i);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception while building stops the loop and shows a toast; items added
				// before it stay in the list.
				Toast.makeText(this, "ChooseBrandActivity null",
						Toast.LENGTH_SHORT).show();
			}
		}
		adapter = new FunctionListAdapter(this, menuItems);
		listView.setAdapter(adapter);
		// The service is bound only after the adapter holds the list, and onDestroy unbinds the
		// same connection.
		Intent service = new Intent(this, AnalyseService.class);
		bindService(service, serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void initView() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes a loading dialog left open so it does not stay over the next screen.
		LoadingDialog.dismissDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
	}

}
