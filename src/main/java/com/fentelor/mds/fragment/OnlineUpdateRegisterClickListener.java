/*
 * Launches the register screen for a result from the fragment and then closes the fragment's
 * errorDialog field, so it belongs on that dialog's buttons.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.register.RegisterActivity;

/**
 * Opens the register screen to bind a VCI (RELATE_DEVICE 6) from the online update page.
 */
class OnlineUpdateRegisterClickListener implements DialogInterface.OnClickListener {
    final OnlineUpdateFragment fragment;

    OnlineUpdateRegisterClickListener(OnlineUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), RegisterActivity.class);
        intent.putExtra("RELATE_DEVICE", 6);
        // Request code 300 comes back in the fragment's activity-result callback and identifies
        // this launch; the dialog is dismissed only after the launch has been requested.
        fragment.startActivityForResult(intent, 300);
        fragment.errorDialog.dismiss();
    }
}
