/*
 * Dismisses the fragment's errorDialog field rather than the dialog passed in, so that field must
 * already hold the dialog when a click arrives.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

/**
 * Dismiss dialog listener.
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final OnlineUpdateFragment fragment;

    DismissDialogClickListener(OnlineUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.errorDialog.dismiss();
    }
}
