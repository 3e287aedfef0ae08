/*
 * Shows the master VCI from the server's device list and routes the goDiagnosis button either to
 * the associated-device list or back to login. initEvent posts start and retry messages to the
 * handler. VciListLoader fills vciList and needsLogout and sends codes that match the msg
 * constants. onSuccess renders vciList once it is loaded.
 */
package com.fentelor.mds.activity.deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fentelor.mds.C90Application;
import com.fentelor.mds.R;
import com.fentelor.mds.activity.LoginActivity;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.util.NetworkUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class majorDeviceInfoActivity extends BaseActivity {

	private final String masterStatusValue = "1";
	private final String slaveStatusValue = "0";

	/**
	 * These values match the what codes VciListLoader sends: 0 after parsing the list, 1, 2 with
	 * needsLogout set, 3 for other result codes, and 9999 for no response or a caught exception.
	 */
	private final int msgVciList = 0;
	private final int msgNoVci = 1;
	private final int msgLocked = 2;
	private final int msgOther = 3;
	private final int msgNetworkError = 9999;
	private final int msgLoadStart = 9997;
	private final int msgRefresh = 9998;
	private final int msgRetry = 4;

	private boolean dataLoaded = false;

	boolean needsLogout = false;
	String sessionId;
	String deviceId;

	@ViewInject(R.id.ManufactureCodeValue)
	private TextView serialView;
	@ViewInject(R.id.CustomerCodeValue)
	private TextView customerNoView;
	@ViewInject(R.id.BluetoothAddressValue)
	private TextView bluetoothAddressView;

	List vciList = new ArrayList();
	Handler handler = new MajorDeviceHandler(this);

	/**
	 * Puts the text in the serial field and clears the other two, so the message does not sit
	 * beside values from an earlier load.
	 */
	void showMessage(String s) {
		serialView.setText(s);
		customerNoView.setText("");
		bluetoothAddressView.setText("");
	}

	/**
	 * Shows the first entry whose masterstatus is "1". For [{masterstatus "0"}, {masterstatus "1",
	 * vcisn "A1"}] the loop stops at index 1 and shows A1 with its formatted Bluetooth address.
	 * When no entry matches and the serial field is still empty, the busDeviceProbaly text is
	 * shown instead.
	 */
	final void onSuccess() {
		try {
			dataLoaded = true;
			if (vciList.size() != 0) {
				for (int i = 0; i < vciList.size(); i++) {
					if (((Map) vciList.get(i)).get("masterstatus").toString()
							.equals(masterStatusValue)) {
						serialView.setText(((Map) vciList.get(i)).get("vcisn")
								.toString());
						bluetoothAddressView
								.setText(NetworkUtils
										.formatBluetoothAddress(((Map) vciList.get(i))
												.get("bluetoothadd").toString()));
						break;
					}
				}
				if (serialView.getText().toString().equals("")) {
					serialView.setText(getString(R.string.busDeviceProbaly));
					bluetoothAddressView.setText("");
				}
			} else {
				showMessage(getResources().getString(
						R.string.jp_operation_failed));

			}

		} catch (Exception e) {

		}
	}

	private void onError() {
		C90Application.getInstance().finishAll();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void initView() {
		findViewById(R.id.goDiagnosis).setOnClickListener(this);
	}

	@Override
	public void initData(Bundle arg0) {
		setContentView(R.layout.majordeviceinfoview);
		ViewUtils.inject(this);
		// 设置监听
		setClickListeners();
		// 给当前的activity设置标题
		setTitleText(getString(R.string.majorDeviceInfoTitle));
		// 设置标题显示左边
		showLeftImage();
		// 设置标题显示的图片
		setLeftImage(R.drawable.back_normal);
		deviceId = prefs.getDeviceId();

	}

	@Override
	public void initEvent() {
		handler.sendEmptyMessage(msgLoadStart);
		// Cleared so that, unless needsLogout is set, goDiagnosis does nothing until onSuccess
		// sets it again.
		dataLoaded = false;
		handler.sendEmptyMessageDelayed(msgRetry, 500);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goDiagnosis:
			// Logout takes priority over a loaded list; onError then closes the activities through
			// finishAll and opens LoginActivity.
			if (needsLogout) {
				logout();
				onError();
			} else if (dataLoaded) {
				// 切换activity
				Intent i = new Intent();
				i.setClass(this, associateDeviceListActivity.class);
				// The cast needs the list object to be Serializable, since VciListLoader may have
				// replaced the initial ArrayList.
				i.putExtra("ListDevices", (Serializable) vciList);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();

			}
			break;
		case R.id.btn_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
