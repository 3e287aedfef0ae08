/*
 * Cancel button of the VIN input dialog. It calls hideKeyboard on the input builder before
 * dismissing, so the soft keyboard does not stay open after the dialog closes.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

import com.fentelor.mds.dialog.InputDialogBuilder;

class ConfirmCancelListener implements DialogInterface.OnClickListener {

    final ChooseCarTypeActivity activity;
    private final InputDialogBuilder vinSource;

    ConfirmCancelListener(ChooseCarTypeActivity activity, InputDialogBuilder vinSource) {
        this.activity = activity;
        this.vinSource = vinSource;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        vinSource.hideKeyboard();
        dialogInterface.dismiss();
    }
}
