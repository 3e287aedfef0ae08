/*
 * Dialog button listener that dismisses the alertDialog held by the shared UpdateData object,
 * after creating an OnlineUpdateFragment without keeping a reference to it.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

import com.fentelor.mds.fragment.OnlineUpdateFragment;

class AlertDialogDismissListener implements DialogInterface.OnClickListener {

    final UpdateData updateData;

    AlertDialogDismissListener(UpdateData updateData) {
        this.updateData = updateData;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new OnlineUpdateFragment();
        updateData.alertDialog.dismiss();
    }
}
