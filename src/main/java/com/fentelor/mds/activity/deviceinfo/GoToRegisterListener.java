/*
 * Opens the register screen from the list footer, passing 5 as RELATE_DEVICE and the comma-joined
 * vcisn string built by onSuccess as device, then finishes the list activity.
 */
package com.fentelor.mds.activity.deviceinfo;

import android.content.Intent;
import android.view.View;

import com.fentelor.mds.activity.register.RegisterActivity;

class GoToRegisterListener implements View.OnClickListener {
	final associateDeviceListActivity activity;

	GoToRegisterListener(associateDeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterActivity.class);
		intent.putExtra("RELATE_DEVICE", 5);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("device", activity.vcisnList);
		activity.startActivity(intent);
		activity.finish();
	}

}
