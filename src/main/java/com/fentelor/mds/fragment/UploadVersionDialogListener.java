/*
 * On confirm, reports the vehicle number and version number read from the car type file in
 * dirPath. It posts them as a one-element JSON array through ClientPathRequest and then advances
 * pageIndex. Without a network connection, or when the file is missing, it only shows a toast.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.core.ClientPathRequest;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

class UploadVersionDialogListener implements DialogInterface.OnClickListener {
	final VehicleMenuFragment menuFragment;
	private final String dirPath;
	
	UploadVersionDialogListener(VehicleMenuFragment menuFragment, String dirPath) {
		this.menuFragment = menuFragment;
		this.dirPath = dirPath;
	}
	
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		if (NetworkUtils.getNetworkType(menuFragment.context) == 0) {
			Toast.makeText(menuFragment.context, menuFragment.getResources().getString(R.string.no_network), 0).show();
		} else {
			String[] typeNums = new String[]{"", "", ""};
			File carTypeFile = new File(dirPath + AppConfig2.carTypeFileName);
			if (carTypeFile != null && carTypeFile.exists()) {
				List lines = AppConfig2.readTabSeparatedLines(carTypeFile);
				// Only the first line is used, and it needs at least three comma-separated fields.
				// For example, "A,12,3" gives vehiclenum "12" and versionnum "3".
				typeNums = ((String) lines.get(0)).split(",");
				String vehiclenum = typeNums[1];
				String versionnum = typeNums[2];
				String content = "[{\"vehiclenum\":\"" + vehiclenum + "\",\"versionnum\":\"" + versionnum + "\"}]";
				RequestParams requestParams = menuFragment.buildRequestParams(content);
				ClientPathRequest request = new ClientPathRequest(menuFragment.context, versionnum, requestParams);
				request.postRequest();
				// pageIndex advances only after a request has been posted.
				++menuFragment.pageIndex;
			} else {
				Toast.makeText(menuFragment.context, "car_type_num unexist", 0).show();
			}
		}
	}
}
