/*
 * Only dismisses the dialog that was clicked and leaves the car type activity's state unchanged.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class RetryOkListener implements DialogInterface.OnClickListener {

    final ChooseCarTypeActivity activity;

    RetryOkListener(ChooseCarTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        dialogInterface.dismiss();
    }
}
