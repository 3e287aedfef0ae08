/*
 * Signs the user out and sends them to the login screen. It does so by logging out first, starting
 * LoginActivity, then finishing the hosting activity so back navigation cannot return to it.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.LoginActivity;

class LoginClickListener implements DialogInterface.OnClickListener {
    final VehicleScanFragment fragment;

    LoginClickListener(VehicleScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        fragment.logout();
        Intent intent = new Intent(fragment.context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
        dialog.dismiss();
    }
}
