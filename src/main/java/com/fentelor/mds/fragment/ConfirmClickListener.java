/*
 * Dialog button listener that opens the device info screen from the fragment's activity and then
 * closes the fragment's confirm dialog.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.deviceinfo.majorDeviceInfoActivity;

/**
 * 打开设备信息界面
 */
class ConfirmClickListener implements
		DialogInterface.OnClickListener {
	final MenuFragment fragment;

	ConfirmClickListener(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), majorDeviceInfoActivity.class);
		fragment.startActivity(intent);
		// Closes the dialog through the fragment's field, which showConfirmDialog set, not through
		// the dialog argument.
		fragment.confirmDialog.dismiss();
	}
}
