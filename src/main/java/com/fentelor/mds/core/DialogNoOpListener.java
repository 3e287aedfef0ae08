/*
 * Click listener that does nothing. showDialog attaches it to the type 0 dialog's button, so a
 * click there sends nothing to the service.
 */
package com.fentelor.mds.core;

import android.content.DialogInterface;

class DialogNoOpListener implements DialogInterface.OnClickListener {
    final UIMessageHandler handler;

    DialogNoOpListener(UIMessageHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
