/*
 * OK button that closes the car type activity's messageDialog field, regardless of which dialog
 * was actually clicked.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class MessageOkListener implements DialogInterface.OnClickListener {

    final ChooseCarTypeActivity activity;

    MessageOkListener(ChooseCarTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        activity.messageDialog.dismiss();
    }
}
