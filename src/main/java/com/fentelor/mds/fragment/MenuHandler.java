/*
 * Turns message codes into UI actions on the fragment. The codes come from MenuLoadThread,
 * VehicleListUpdateThread and the retry button. Code 1 starts the vehicle list update, 4 saves the
 * user state and starts the menu load, and 5 shows the loaded groups. Codes 2 and 7 to 13 show a
 * toast or a device info or retry dialog. Codes with no case are ignored.
 */
package com.fentelor.mds.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.MainAdapter;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.model.VehicleGroup;

import java.util.List;

class MenuHandler extends Handler {
	final MenuFragment fragment;

	MenuHandler(MenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			LoadingDialog.dismissDialog();
			// The type "0" and the flag false are fixed; brandId and brandName are read from the
			// fragment's fields.
			fragment.runInBackground(fragment.context, fragment.brandId, "0",
					fragment.brandName, false);
			break;
		case 2:
			// The device info dialog is offered only when the saved state is "0"; otherwise the
			// loading dialog stays up.
			if (fragment.prefs.getState().equals("0")) {
				LoadingDialog.dismissDialog();
				fragment.showConfirmDialog();
			}
			break;

		case 4:
			fragment.prefs.saveUserState(AppConfig.currentUser.getUserName()
					+ "," + "true");
			LoadingDialog.dismissDialog();
			fragment.startLoading();
			break;
		case 5:
			try {
				List vehicleGroups = (List) msg.obj;
				View headerView = LayoutInflater.from(fragment.getActivity())
						.inflate(R.layout.menu_brand_list, null);
				TextView nation = (TextView) headerView
						.findViewById(R.id.tv_brand_group_list_item_name);
				// The header shows the first group's caption. An empty list throws, the exception
				// is swallowed, and the loading dialog is still dismissed below.
				nation.setText(((VehicleGroup) vehicleGroups.get(0))
						.getCaption());
				fragment.listView.addHeaderView(headerView, null, true);
				fragment.adapter = new MainAdapter(fragment.context, null,
						AppConfig.userName);
				fragment.listView.setAdapter(fragment.adapter);

			} catch (Exception e) {

			}
			LoadingDialog.dismissDialog();

			break;
		case 7:
			Toast.makeText(fragment.context,
					fragment.getString(R.string.menu_loadingurl_error),
					Toast.LENGTH_SHORT).show();
			if (fragment.prefs.getState().equals("0")) {
				LoadingDialog.dismissDialog();
				fragment.showConfirmDialog();
			}
			break;
		case 8:
			Toast.makeText(fragment.context,
					fragment.getString(R.string.menu_zip_not_found),
					Toast.LENGTH_SHORT).show();
			// Each failure code from 8 to 13 shows its own toast and then the same retry dialog,
			// whose retry posts code 1.
			fragment.showErrorDialog(1);
			break;
		case 9:
			Toast.makeText(fragment.context,
					fragment.getString(R.string.menu_OtherReason),
					Toast.LENGTH_SHORT).show();
			fragment.showErrorDialog(1);
			break;
		case 10:
			Toast.makeText(fragment.context,
					fragment.getString(R.string.menu_unable_download),
					Toast.LENGTH_SHORT).show();
			fragment.showErrorDialog(1);
			break;
		case 11:
			Toast.makeText(fragment.context,
					fragment.getString(R.string.menu_NewVersionLoadingURL),
					Toast.LENGTH_SHORT).show();
			fragment.showErrorDialog(1);
			break;
		case 12:
			Toast.makeText(fragment.context,
					fragment.getString(R.string.menu_download_failure),
					Toast.LENGTH_SHORT).show();
			fragment.showErrorDialog(1);
			break;
		case 13:
			Toast.makeText(fragment.context,
					fragment.getString(R.string.menu_backup_failure),
					Toast.LENGTH_SHORT).show();
			fragment.showErrorDialog(1);
			break;
		}
	}
}
