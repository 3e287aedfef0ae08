/*
 * Dismisses the dialog passed to onClick, whatever button was pressed, so one instance can serve
 * any button of any dialog.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

/**
 * Close dialog click listener.
 */
class CloseDialogClickListener implements DialogInterface.OnClickListener {
    final OnlineUpdateFragment fragment;

    CloseDialogClickListener(OnlineUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
