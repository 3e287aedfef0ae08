/*
 * Dialog button handler that only dismisses the dialog it belongs to; the stored fragment is not
 * used.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final VehicleScanFragment fragment;

    CloseDialogListener(VehicleScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        arg0.dismiss();
    }
}
