/*
 * Dialog button handler that always dismisses the activity's dialog. When built with refresh set,
 * it also logs out and then calls the activity's onError.
 */
package com.fentelor.mds.activity;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
    final OnlineLoadActivity activity;
    private final boolean refresh;

    ReloadClickListener(OnlineLoadActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.dialog.dismiss();
        if (refresh) {
            activity.logout();
            activity.onError();
        }
    }
}
