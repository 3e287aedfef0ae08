/*
 * Asks the fragment to retry by posting message code 2 to its handler, then dismisses the dialog.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.os.Message;

class RefreshClickListener implements DialogInterface.OnClickListener {
    final VehicleScanFragment fragment;

    RefreshClickListener(VehicleScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        Message msg = new Message();
        msg.what = 2;
        fragment.myHandler.sendMessage(msg);
        dialog.dismiss();
    }
}
