/*
 * Dismisses the activity's messageDialog field rather than the dialog passed to onClick, so that
 * field must refer to the dialog being shown.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class DismissCurrentDialogListener implements DialogInterface.OnClickListener {

        final ChooseBrandActivity activity;

    DismissCurrentDialogListener(ChooseBrandActivity activity) {
        this.activity = activity;
    }

    @Override
        public void onClick(DialogInterface dialogInterface, int n) {
            activity.messageDialog.dismiss();
        }
    }
