/*
 * Button listener that closes the dialog it was clicked in, whichever dialog that is, by calling
 * dismiss on it.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final ChooseBrandActivity activity;

    DismissDialogListener(ChooseBrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
