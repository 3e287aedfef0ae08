/*
 * Dismisses the fragment's messageDialog field rather than the dialog passed in, so that field
 * must already hold the dialog when a click arrives.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

/**
 * Close dialog listener.
 */
class CloseProgressDialogClickListener implements DialogInterface.OnClickListener {
    final OnlineUpdateFragment fragment;

    CloseProgressDialogClickListener(OnlineUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.messageDialog.dismiss();
    }
}
