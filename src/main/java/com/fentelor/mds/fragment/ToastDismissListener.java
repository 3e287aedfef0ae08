/*
 * Button handler that shows a long toast with the back_cache text (duration 1 is
 * Toast.LENGTH_LONG), closes the shared LoadingDialog and dismisses the clicked dialog.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.view.LoadingDialog;

class ToastDismissListener implements DialogInterface.OnClickListener {

	ToastDismissListener(final VehicleScanFragment ownerFragment) {
		this.owner = ownerFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		Toast.makeText(owner.getActivity(),
				owner.getResources().getString(R.string.back_cache),
				1).show();
		LoadingDialog.dismissDialog();
		dialog.dismiss();
	}

	final VehicleScanFragment owner;

}
