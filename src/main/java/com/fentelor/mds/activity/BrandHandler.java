/*
 * Message handler for the brand activity. Code 238 starts the app demo binary, 239 shows the error
 * for the code in arg1, and 21 closes the loading dialog and shows msg.obj as text.
 */
package com.fentelor.mds.activity;

import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.view.LoadingDialog;

class BrandHandler extends Handler {

    final ChooseBrandActivity activity;

    BrandHandler(final ChooseBrandActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 238:
                activity.startAppDemoBin();
                break;
            case 239:
                activity.showErrorByCode(msg.arg1);
                break;
            case 21:
                LoadingDialog.dismissDialog();
                // Concatenating with "" turns a null obj into the text "null" instead of throwing.
                activity.showErrorDialog(msg.obj + "");
                break;
        }
    }


}
