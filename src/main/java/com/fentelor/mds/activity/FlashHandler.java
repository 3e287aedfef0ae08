/*
 * Message handler for the car type activity that uses the same codes as the brand handler. Code
 * 238 calls startFlash, 239 handles the error code in arg1, and 21 closes the loading dialog and
 * shows msg.obj as a message.
 */
package com.fentelor.mds.activity;

import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.view.LoadingDialog;

class FlashHandler extends Handler {

    final ChooseCarTypeActivity activity;

    FlashHandler(ChooseCarTypeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 238:
                activity.startFlash();
                break;
            case 239:
                activity.handleErrorCode(msg.arg1);
                break;
            case 21:
                LoadingDialog.dismissDialog();
                activity.showMessage(msg.obj + "");
                break;
        }
    }
}
