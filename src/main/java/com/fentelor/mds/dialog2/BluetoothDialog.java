/*
 * Lists nearby Bluetooth devices with their pairing state, and lets the user rescan or remove the
 * bond of every listed device. initData applies the stored language and sets the layout. It then
 * reads saved devices from bluetooth_table, wires the buttons and binds a shared device list to
 * the ListView. initEvent builds the broadcast filter and starts discovery, onResume registers the
 * discovery receiver with that filter, and onDestroy unregisters it. A handler receives message 1
 * for each device after an unbind attempt and message 2 five seconds after a scan starts.
 */
package com.fentelor.mds.dialog2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.dialog.TwoButtonDialog;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.xml.parser.StrTableLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The BluetoothProfile methods are stubs that return null or 0 or do nothing, so the list is
 * filled only through the discovery broadcasts matched by the filter.
 */
@SuppressLint("HandlerLeak")
public class BluetoothDialog extends BaseActivity implements BluetoothProfile, View.OnClickListener {

	private Button backButton;
	private Button unbindButton;
	private Button scanButton;
	BluetoothBaseAdapter adapter;
	ListView listView;
	/**
	 * Raw list of BluetoothDevice objects, shared by reference with BluetoothBaseAdapter, so
	 * changing it and calling notifyDataSetChanged updates the ListView; items are cast on every
	 * read.
	 */
	List deviceList;
	long lastActionTime;

	BluetoothAdapter bluetoothAdapter;

	TwoButtonDialog confirmDialog = null;
	/** 数据库lista集合 */
	List savedDevices = new ArrayList();

	boolean loaded = false;

	DataService dataService;
	/**
	 * Created in initEvent and passed to registerReceiver in onResume, so registration depends on
	 * initEvent having run first.
	 */
	IntentFilter filter;
	
	private C90Application app5;
	

	Handler handler = new BluetoothDialogHandler(this);
	private final BroadcastReceiver bluetoothReceiver = new BluetoothDiscoveryReceiver(
			this);

	/**
	 * Runs from initData after setContentView, because the findViewById lookups need the inflated
	 * layout; app5 must be set before onError, which uses it to reach the top activity.
	 */
	private void onSuccess() {
		app5=C90Application.getInstance();
		dataService=app5.getDataService();
		onError();
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		backButton = (Button) findViewById(R.id.back_btn_bluetooth_view);
		unbindButton = (Button) findViewById(R.id.unbund_btn_bluetooth_view);
		scanButton = (Button) findViewById(R.id.scan_btn_bluetooth_view);

		backButton.setOnClickListener(this);
		unbindButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.device_list_view);
		deviceList = new ArrayList();
		deviceList.clear();
		adapter = new BluetoothBaseAdapter(this, deviceList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BluetoothDeviceClickListener(this));

	}

	/**
	 * 从数据库读取已保存的蓝牙设备
	 */
	private void onError() {
		// Replaces savedDevices with every row of bluetooth_table; any exception is caught and
		// ignored.
		try {
			DatabaseOperator db2 = DatabaseOperator.getInstance(app5
					.getTopActivity());
			Cursor cursor5 = db2.rawQuery("select * from bluetooth_table",
					null);
			if (cursor5 != null) {
				savedDevices.clear();
				savedDevices.addAll(db2.cursorToList(cursor5));
				cursor5.close();
			}
			cursor5.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the list first so results from an earlier scan disappear. If the adapter is off, it
	 * only asks the user to enable Bluetooth and does not scan.
	 */
	final void startScan() {
		if (deviceList != null) {
			deviceList.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (!bluetoothAdapter.isEnabled()) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		} else {
			// A running discovery is cancelled so the new scan starts fresh.
			if (bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}

			bluetoothAdapter.startDiscovery();

			LoadingDialog.showDialog(context, "", false, false, null);
			// Message 2 is delivered 5000 ms later, while the loading dialog stays up.
			handler.sendEmptyMessageDelayed(2, 5000);
		}
	}

	/**
	 * Maps language "0" to Simplified Chinese and "1" to English, also storing the locale code and
	 * string-table name. Any other value leaves the locale unchanged but still reapplies the
	 * configuration. It must run before setContentView so the layout inflates with the chosen
	 * strings.
	 */
	private void applyLocale() {
		Resources resource = getResources();
		Configuration config = resource.getConfiguration();
		DisplayMetrics dm = resource.getDisplayMetrics();

		String language = prefs.getLanguageSet();
		if (language.equals("0")) {
			StrTableLoader.language = "中文";
			prefs.setLanguage("zh_CN");
			config.locale = Locale.SIMPLIFIED_CHINESE;
		}
		if (language.equals("1")) {
			StrTableLoader.language = "English";
			prefs.setLanguage("en_US");
			config.locale = Locale.ENGLISH;
		}
		resource.updateConfiguration(config, dm);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData(Bundle savedInstanceState) {

		applyLocale();

		setContentView(R.layout.bluetooth_view);
		setFinishOnTouchOutside(false);

		onSuccess();
	}

	/**
	 * Retry is the second button and cancel the first; the dialog can't be cancelled or closed by
	 * an outside tap, so only its buttons close it.
	 */
	public void showMessageDialog(String msg) {
		TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(context);
		builder.setMessage(msg)
				.setSecondButton(getString(R.string.retry_tx),
						new BluetoothRetryListener(this))
				.setFirstButton(getString(R.string.cancel_tx),
						new BluetoothCancelListener(this));
		confirmDialog = builder.create();
		confirmDialog.setOwnerActivity(this);
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.show();
	}

	@Override
	public void initEvent() {
		filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.EXTRA_BOND_STATE);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Unlike startScan, this first discovery neither clears the list nor shows the loading
		// dialog.
		bluetoothAdapter.startDiscovery();
	}

	@Override
	public List getConnectedDevices() {
		return null;
	}

	@Override
	public int getConnectionState(BluetoothDevice device) {
		return 0;
	}

	@Override
	public List getDevicesMatchingConnectionStates(int[] states) {
		return null;
	}

	// Hidden BluetoothProfile members present in the android-all jar.
	public BluetoothAdapter getAdapter() {
		return bluetoothAdapter;
	}

	public void onServiceConnected(IBinder service) {
	}

	public void onServiceDisconnected() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_bluetooth_view:
			finish();
			break;

		case R.id.scan_btn_bluetooth_view:
			startScan();
			break;
		case R.id.unbund_btn_bluetooth_view:
			// Calls the hidden removeBond method by reflection on each listed device. Reflection
			// failures are only printed, and message 1 carrying the device is still posted, so the
			// handler sees every device whatever the outcome.
			int size = deviceList.size();
			for (int i = 0; i < size; i++) {
				BluetoothDevice btMap = (BluetoothDevice) deviceList.get(i);
				Class class1;
				try {
					class1 = Class.forName("android.bluetooth.BluetoothDevice");
					Method m = class1.getDeclaredMethod("removeBond");
					m.invoke(btMap);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = btMap;
				handler.sendMessage(msg);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onResume.
		unregisterReceiver(bluetoothReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on its down event and simply closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(bluetoothReceiver, filter);
	}

	/**
	 * Reads the list shared with the activity; getItem returns the position, not the device, so
	 * callers must index the list themselves.
	 */
	public class BluetoothBaseAdapter extends BaseAdapter {

		List setlist;
		LayoutInflater inflater;

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public BluetoothBaseAdapter(Context context, List devicelist) {
			super();
			inflater = LayoutInflater.from(context);
			this.setlist = devicelist;
		}

		@Override
		public int getCount() {
			return setlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.bluetooth_device_view, null);
			}
			BluetoothDevice device = (BluetoothDevice) setlist.get(position);
			TextView deviceName = (TextView) view.findViewById(R.id.text_view_name);
			ImageView deviceImage = (ImageView) view
					.findViewById(R.id.image_view_icon);
			TextView deviceState = (TextView) view
					.findViewById(R.id.text_view_state);
			String name = device.getName();
			// A missing name gives a line that starts with a newline, so the address sits on the
			// second line either way.
			name = (name != null ? name + "\n" + device.getAddress() : "\n"
					+ device.getAddress());
			deviceName.setText(name);
			deviceImage.setImageDrawable(BluetoothDialog.this.getResources().getDrawable(
					R.drawable.bluetooth_cl));

			// Bonded devices show the paired label in green and all others the unpaired label in
			// gray.
			if (device.getBondState() == BluetoothDevice.BOND_BONDED) {

				deviceState.setText(BluetoothDialog.this.getResources().getString(
						R.string.paired_tx));
				deviceState.setTextColor(BluetoothDialog.this.getResources().getColor(
						R.color.green));
			} else {
				deviceState.setText(BluetoothDialog.this.getResources().getString(
						R.string.unpaired_tx));
				deviceState.setTextColor(BluetoothDialog.this.getResources().getColor(
						R.color.gray));
			}
			return view;
		}
	}

}
