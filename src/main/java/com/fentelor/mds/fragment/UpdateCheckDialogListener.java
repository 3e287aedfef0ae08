/*
 * Dialog button handler that dismisses the dialog. When NetworkUtils reports network type 0 it
 * shows a no-network toast. Otherwise it opens a new OnlineUpdateFragment through showFragment
 * with argument 1.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

class UpdateCheckDialogListener implements DialogInterface.OnClickListener {
	final VehicleMenuFragment menuFragment;

	UpdateCheckDialogListener(VehicleMenuFragment menuFragment) {
		this.menuFragment = menuFragment;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
		if (NetworkUtils.getNetworkType(menuFragment.context) == 0) {
			Toast.makeText(menuFragment.context, menuFragment.getResources().getString(R.string.no_network), 0).show();
		} else {
			OnlineUpdateFragment fragment = new OnlineUpdateFragment();
			if (fragment != null) {
				menuFragment.showFragment(fragment, 1);
			}
		}
	}
}
