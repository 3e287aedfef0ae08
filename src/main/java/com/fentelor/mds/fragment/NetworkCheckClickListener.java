/*
 * Button handler that checks the network first. When NetworkUtils reports type 0 it shows a short
 * network-unavailable toast (duration 0 is Toast.LENGTH_SHORT) and leaves the dialog open;
 * otherwise it sends the configured empty message to the owner's handler and dismisses.
 */
package com.fentelor.mds.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

class NetworkCheckClickListener implements DialogInterface.OnClickListener {

	private final int messageWhat;

	NetworkCheckClickListener(final VehicleScanFragment ownerFragment, final int messageWhat) {
		this.owner = ownerFragment;
		this.messageWhat = messageWhat;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		if (NetworkUtils.getNetworkType( (Context) owner.getActivity()) == 0) {
			Toast.makeText(owner.getActivity(),
					owner.getResources().getString(R.string.network_unavailable),
					0).show();
		} else {
			owner.myHandler.sendEmptyMessage(messageWhat);
			dialog.dismiss();
		}
	}

	final VehicleScanFragment owner;

}
