/*
 * Opens the online update screen from a dialog button, using showFragment with mode 1, then
 * dismisses the fragment's message dialog.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

class OnlineUpdateListener implements DialogInterface.OnClickListener {
    final VehicleScanFragment fragment;

    OnlineUpdateListener(VehicleScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        OnlineUpdateFragment updateFragment = new OnlineUpdateFragment();
        if (updateFragment != null) {
            fragment.showFragment(updateFragment, 1);
        }
        fragment.messageDialog.dismiss();
    }
}
