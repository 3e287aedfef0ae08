/*
 * Handles the confirm and cancel buttons of the confirm dialog. Both buttons close it through
 * ConfirmDialog, and only confirm goes on to send message 1 to the fragment's handler, which
 * UpdateMessageHandler treats as start-all.
 */
package com.fentelor.mds.fragment;

import android.view.View;

import com.fentelor.mds.R;
import com.fentelor.mds.dialog2.ConfirmDialog;

/**
 * Button click listener.
 */
class ButtonClickListener implements View.OnClickListener {
    final OnlineUpdateFragment fragment;

    ButtonClickListener(OnlineUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm :
                ConfirmDialog.dismissConfirm();
                // The dialog is closed before the message is sent, so the start-all scan runs with
                // the dialog already gone.
                fragment.handler.sendEmptyMessage(1);
                break;
            case R.id.btn_cancel :
                ConfirmDialog.dismissConfirm();
                break;
        }
    }
}
