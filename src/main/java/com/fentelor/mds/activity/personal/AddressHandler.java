/*
 * Drives the loading dialog for the address-change screen: a message whose what is 9997 shows
 * LoadingDialog over the activity's context, 9998 dismisses it, and any other what is ignored.
 */
package com.fentelor.mds.activity.personal;

import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.view.LoadingDialog;

class AddressHandler extends Handler {
    final ChangeAddressActivity activity;

    AddressHandler(ChangeAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 9997:
                LoadingDialog.showDialog(activity.context, "", false, false, null);
                break;
            case 9998:
                LoadingDialog.dismissDialog();
                break;
        }
    }
}
