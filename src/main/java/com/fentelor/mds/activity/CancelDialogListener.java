/*
 * Closes whichever dialog was clicked, so one instance can serve as the button listener of any
 * dialog.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final ChooseBrandActivity activity;

    CancelDialogListener(ChooseBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
    }
}
