/*
 * Lists the associated devices passed in the ListDevices extra and lets the user make another
 * device the major one, or remove several at once. Tapping a non-major row, or pressing confirm in
 * edit mode, opens one confirmation dialog. ConfirmClickListener then starts SwitchMajorThread or
 * a batch of RemoveDeviceThread runs, and DeviceListHandler applies their replies on the main
 * thread. The fields those threads read are set before each thread starts, and switching tells
 * every later step which operation is under way. After devices changes, onSuccess rebuilds
 * vcisnList.
 */
package com.fentelor.mds.activity.deviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.adapter.associateDeviceAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class associateDeviceListActivity extends BaseActivity implements
		OnItemClickListener, OnItemLongClickListener {
	String tag = this.getClass().getSimpleName();
	/**
	 * Shared by onClick and onItemClick: a click within 1000 ms of the last accepted one is
	 * ignored.
	 */
	private long lastClickTime;
	private final int DEFAULT_MODE = 0;
	private final int MSG_OPERATION_FAILED = 9999;
	private final int MSG_NETWORK_ERROR = 9998;
	private final int MSG_HIDE_PROGRESS = 9997;
	private final int MSG_SHOW_PROGRESS = 9996;
	private final int MSG_SERVICE_UNAVAILABLE = 9995;
	private final int STATE_ONE = 1;
	private final int STATE_TWO = 2;
	private final int STATE_THREE = 3;
	private final int STATE_FOUR = 4;
	private final int STATE_FIVE = 5;
	private final int STATE_SIX = 6;
	/**
	 * Each entry is a Map read by key: vcisn, masterstatus, customerno, bluetoothadd and
	 * pairingpwd.
	 */
	List devices = new ArrayList();
	List selectedDevices = new ArrayList();
	/**
	 * True for a major switch and false for removal; set on row tap, cleared on long press, and
	 * read by the confirm listener and the reply handler.
	 */
	boolean switching = false;
	/**
	 * True only while the last request of a removal batch is prepared, so only its reply carries
	 * arg1 1.
	 */
	boolean removing = false;
	boolean needsSwitch = false;
	int selectedPosition;
	TwoButtonDialog confirmDialog = null;
	private TwoButtonDialog pendingDialog = null;
	associateDeviceAdapter adapter;

	ListView deviceListView;
	Map checkedStates;
	/**
	 * Comma-joined vcisn values of devices, or null when devices is empty.
	 */
	String vcisnList;
	private View footerView;
	C90Application app3;
	Handler messageHandler = new DeviceListHandler(this);
	Map removingDevice;
	String switchRequestParams;
	String removeRequestParams;

	@ViewInject(R.id.botttom_image1)private LinearLayout bottomBar;
	@ViewInject(R.id.bottom_text1) private Button confirmButton;

	// --------------------- View initialization

	// - Footer initialization

	private void initFooter(
			Context context) {
		// Needs the content view set in initData. The footer becomes the row after the last
		// device, at index adapter.getCount(), which the item listeners skip.
		deviceListView = (ListView) findViewById(R.id.devicelist);
		LayoutInflater inflater = LayoutInflater.from(context);
		footerView = inflater.inflate(R.layout.item_add_device, null);

		TextView addDeviceText = (TextView) footerView
				.findViewById(R.id.add_text);
		addDeviceText.setText(getResources()
				.getString(R.string.associate_new_devices));
		deviceListView.addFooterView(footerView);
		footerView.setOnClickListener(new GoToRegisterListener(this));
	}

	/**
	 * Both buttons close the dialog through the confirmDialog field, which each call replaces.
	 * Back or an outside touch cannot dismiss it, and confirm acts on whatever switching holds at
	 * that moment.
	 */
	private void showConfirmDialog(String proposal) {
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(this);
		builder.setTitle(getResources().getString(R.string.confirm));
		builder.setMessage(proposal);
		builder.setSecondButton(
				getResources().getString(R.string.confirm_button),
				new ConfirmClickListener(this));
		builder.setFirstButton(
				getResources().getString(R.string.cancel_button),
				new CancelClickListener(this));
		confirmDialog = builder.create();
		confirmDialog.setOwnerActivity(this);
		confirmDialog.setCancelable(false);
		confirmDialog.show();
	}

	/**
	 * Edit mode shows the bottom bar with the delete action and hides the add footer. Checkboxes
	 * are cleared in either direction.
	 */
	void setEditMode(boolean isEdit) {
		if (isEdit) {
			bottomBar.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.GONE);
		} else {
			bottomBar.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
		}

		adapter.setLongClick(isEdit);
		adapter.clearCheckboxStatus(deviceListView);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Joins every vcisn in list order with commas, so devices A, B and C give A,B,C.
	 */
	final void onSuccess() {
		if (devices != null && devices.size() != 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < devices.size(); i++) {
				if (i == devices.size() - 1) {
					sb.append(((Map) devices.get(i)).get("vcisn"));
				} else {
					sb.append(((Map) devices.get(i)).get("vcisn") + ",");
				}
			}
			vcisnList = sb.toString();
		} else
			vcisnList = null;
	}

	/**
	 * Puts a copy of the selected device with masterstatus 1 first. If there is more than one
	 * device and getMajorPosition is not 9999, a copy of the old major with masterstatus 0
	 * follows, then the others in order. Example: four devices, major at 0 and selected at 2,
	 * become 2, 0, 1, 3. It then saves the new major and, after a one-second wait, calls
	 * readyConnectBluetooth if the data service is not connected. Any exception is printed and the
	 * remaining steps are skipped.
	 */
	final void onError() {
		try {
			List devices1 = new ArrayList();
			Map device1 = new HashMap();
			devices1.clear();

			String majorAddress = ((Map) devices.get(selectedPosition))
					.get("bluetoothadd").toString();
			device1.put("vcisn",
					((Map) devices.get(selectedPosition)).get("vcisn")
							.toString());
			device1.put("masterstatus", "1");
			device1.put("customerno",
					((Map) devices.get(selectedPosition)).get("customerno")
							.toString());
			device1.put(
					"bluetoothadd",
					((Map) devices.get(selectedPosition)).get("bluetoothadd")
							.toString());
			device1.put(
					"pairingpwd",
					(Object) (((Map) this.devices.get(this.selectedPosition))
							.get("pairingpwd") == null ? "" : ((Map) this.devices
							.get(this.selectedPosition)).get("pairingpwd")
							.toString()));
			devices1.add(device1);
			prefs.setMajorVcisn(((Map) this.devices.get(this.selectedPosition)).get("vcisn").toString());
			if (devices.size() > 1) {
				int position = adapter.getMajorPosition();
				if (position != MSG_OPERATION_FAILED) {
					Map map2 = new HashMap();
					map2.put("vcisn",
							((Map) this.devices.get(position)).get("vcisn").toString());
					map2.put("masterstatus", "0");
					map2.put("customerno",
							((Map) this.devices.get(position)).get("customerno").toString());
					map2.put("bluetoothadd",
							((Map) this.devices.get(position))
									.get("bluetoothadd").toString());
					map2.put(
							"pairingpwd",
							((Map) this.devices.get(position)).get("pairingpwd") == null ? ""
									: ((Map) this.devices.get(position)).get(
									"pairingpwd").toString());
					devices1.add(map2);
				}
				for (int i = 0; i < devices.size(); i++) {
					if (selectedPosition != i && i != adapter.getMajorPosition()) {
						devices1.add((Map) this.devices.get(i));
					}
				}
			}
			this.devices.clear();
			this.devices.addAll(devices1);
			adapter.notifyDataSetChanged();
			NetworkUtils.saveMajorDevice(majorAddress, this.context);
			Thread.sleep(1000L);
			DataService srv = app3.getDataService();
			if (!srv.isbConnect()) {
				app3.setStatus(0);
				srv.readyConnectBluetooth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like onError but without demoting anyone: the selected copy with masterstatus 1 goes first
	 * and every other entry follows unchanged, so three devices with selection 2 become 2, 0, 1.
	 * needsSwitch is cleared first, so a later switch reply goes through onError. Exceptions are
	 * dropped silently.
	 */
	final void promoteWithoutMajor() {
		try {
			needsSwitch = false;
			List devices1 = new ArrayList();
			Map device1 = new HashMap();
			devices1.clear();

			String majorAddress = ((Map) devices.get(selectedPosition)).get(
					"bluetoothadd").toString();
			device1.put("vcisn",
					((Map) devices.get(selectedPosition)).get("vcisn")
							.toString());
			device1.put("customerno",
					((Map) devices.get(selectedPosition)).get("customerno")
							.toString());
			device1.put("masterstatus", "1");
			device1.put(
					"bluetoothadd",
					((Map) devices.get(selectedPosition)).get("bluetoothadd")
							.toString());
			device1.put("pairingpwd",
					(Object) (((Map) devices.get(selectedPosition))
							.get("pairingpwd") == null ? "" : ((Map) devices.get(selectedPosition)).get("pairingpwd").toString()));
			devices1.add(device1);
			prefs.setMajorVcisn(((Map) devices.get(selectedPosition)).get("vcisn").toString());
			if (devices.size() > 1) {
				for (int i = 0; i < devices.size(); i++) {
					if (selectedPosition != i) {
						devices1.add((Map) devices.get(i));
					}
				}
			}
			devices.clear();
			devices.addAll(devices1);
			adapter.notifyDataSetChanged();
			NetworkUtils.saveMajorDevice(majorAddress, context);
			Thread.sleep(1000L);
			DataService srv = app3.getDataService();
			if (!srv.isbConnect()) {
				app3.setStatus(0);
				srv.readyConnectBluetooth();
			}
		} catch (Exception e) {

		}
	}

	// ------------- Override parent activity

	@Override
	public void initView() {
		// deviceListView and the injected bottom views are assigned in initData, so this must run
		// after it.
		deviceListView.setOnItemClickListener(this);
		deviceListView.setOnItemLongClickListener(this);
		bottomBar.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData(Bundle savedInstanceState) {
		// The service is started only when the application holds no service intent yet, but it is
		// bound every time and unbound in onStop.
		app3 = C90Application.getInstance();

		// 启动service
		if (app3.getServiceIntent() == null) {
			Intent serviceIntent = new Intent(this, DataService.class);
			app3.setServiceIntent(serviceIntent);
			context.startService(serviceIntent);
		}

		// 绑定service
		app3.bindService(context);

		// setContentView must come before ViewUtils.inject and initFooter, which look up views in
		// this layout.
		this.setContentView(R.layout.activity_associate_device_list);
		ViewUtils.inject(this);
		setClickListeners();
		setTitleText(getString(R.string.device_list));
		showLeftImage();
		setLeftImage(R.drawable.icon_back_button);
		setButtonText(getResources().getString(R.string.device_list_right_button));
		devices.clear();
		try {
			// A missing or unreadable extra leaves devices empty, and vcisnList then stays null;
			// any exception is ignored.
			if ((List)getIntent().getSerializableExtra("ListDevices")!=null) {
				devices.addAll((List<Map<String, Object>>) getIntent()
						.getSerializableExtra("ListDevices"));
			}
			onSuccess();
		} catch (Exception e) {
			// nessuna operazione
		}
		initFooter(this);
		adapter = new associateDeviceAdapter(this, devices);
		deviceListView.setAdapter(adapter);
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		// The parent handler runs for every click, apart from the 1000 ms debounce.
		super.onClick(v);

		if(System.currentTimeMillis() - lastClickTime > 1000)
		{
			lastClickTime = System.currentTimeMillis();
			switch (v.getId()) {
				case R.id.botttom_image1:
				case R.id.bottom_text1:

					// Confirmation is offered only when at least one checkbox is ticked; otherwise
					// a toast asks for a choice.
					boolean delete = false;
					Map map = adapter.getChooseDevice(deviceListView);
					for (int i = 0; i < map.size(); i++) {
						if ((Boolean) map.get(i)) {
							delete = true;
							break;
						}
					}
					if (!delete) {
						Toast.makeText(this,
								getString(R.string.no_delete_choose),
								Toast.LENGTH_SHORT).show();
					} else {
						showConfirmDialog(getResources()
								.getString(R.string.removal_proposal));
						adapter.notifyDataSetChanged();
					}
					break;
				case R.id.left_image:
					Intent intent = new Intent();
					intent.setClass(this, majorDeviceInfoActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					finish();
					break;
				case R.id.bottom_back:
					hideButton();
					setEditMode(false);
					break;
			}
		}

	}

	@SuppressLint("CommitPrefEdits")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {
		// Ignores the footer row, whose position equals the device count.
		if (position == adapter.getCount()) {
			return;
		}

		if(System.currentTimeMillis() - lastClickTime > 1000)
		{
			lastClickTime = System.currentTimeMillis();

			// Tapping the current major does nothing. If the dialog is cancelled, switching stays
			// true until a long press resets it.
			if (adapter.getMajorPosition() != position) {
				switching = true;
				String guid = prefs.getGuid();
				switchRequestParams = "&customerno=" + AppConfig.postalCode
						+ "&guid=" + guid + "&vcisn"
						+ "="
						+ ((Map) devices.get(position)).get("vcisn").toString();
				selectedPosition = position;
				showConfirmDialog(getResources().getString(
						R.string.switch_major_proposal));
			}
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
								   int position, long arg3) {
		// Reset before the footer check, so a long press anywhere, the footer included, clears a
		// pending switch choice; returning true stops a click from following.
		switching = false;
		if (position == adapter.getCount()) {
			return true;
		}
		setEditMode(true);
		showButton();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to majorDeviceInfoActivity and finishes this screen, the same as the left
		// image.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.setClass(this, majorDeviceInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Pairs with the bind in initData; any error from unbinding is ignored.
			app3.unbindService(context);
		} catch (Exception e) {

		}
	}

}
