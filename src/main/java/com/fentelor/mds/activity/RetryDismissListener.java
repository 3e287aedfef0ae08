/*
 * Closes the activity's messageDialog field and then calls returnToMain on the car type activity.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class RetryDismissListener implements DialogInterface.OnClickListener {

    final ChooseCarTypeActivity activity;

    RetryDismissListener(ChooseCarTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        activity.messageDialog.dismiss();
        activity.returnToMain();
    }
}
