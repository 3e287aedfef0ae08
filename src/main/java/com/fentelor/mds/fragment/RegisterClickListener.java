/*
 * Opens the registration screen from a dialog button, passing RELATE_DEVICE as 4. Unlike the login
 * listener it does not log out or finish the current activity, so the user can come back to it.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.register.RegisterActivity;

class RegisterClickListener implements DialogInterface.OnClickListener {
    final VehicleScanFragment fragment;

    RegisterClickListener(VehicleScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), RegisterActivity.class);
        intent.putExtra("RELATE_DEVICE", 4);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fragment.startActivity(intent);
        dialog.dismiss();
    }
}
