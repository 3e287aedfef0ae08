/*
 * Retry button listener for the error dialog. Without a network, it shows a toast and keeps the
 * dialog open. Otherwise it posts the stored code to the fragment's handler and closes the dialog.
 */
package com.fentelor.mds.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.NetworkUtils;

/**
 * 重试
 */
class RetryClickListener implements
		DialogInterface.OnClickListener {

	final MenuFragment fragment;
	private final int messageWhat;

	RetryClickListener(MenuFragment fragment, int messageWhat) {
		this.fragment = fragment;
		this.messageWhat = messageWhat;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A network type of 0 is handled as no connection.
		if (NetworkUtils.getNetworkType((Context) fragment.getActivity()) == 0) {
			Toast.makeText(fragment.getActivity(),
					fragment.getResources().getString(R.string.t_txt_check_network),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// With code 1, as showErrorDialog passes it, MenuHandler starts the vehicle list update.
		fragment.handler.sendEmptyMessage(messageWhat);
		dialog.dismiss();
	}
}
