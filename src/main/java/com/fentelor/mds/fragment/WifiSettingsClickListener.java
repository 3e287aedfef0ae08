/*
 * Opens the system Wi-Fi settings screen from the fragment with the android.settings.WIFI_SETTINGS
 * action, then dismisses the clicked dialog, whatever button was pressed.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Wi-Fi settings click listener.
 */
class WifiSettingsClickListener implements DialogInterface.OnClickListener {
    final OnlineUpdateFragment fragment;

    WifiSettingsClickListener(OnlineUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("android.settings.WIFI_SETTINGS");
        fragment.startActivity(intent);
        dialog.dismiss();
    }
}
