/*
 * Periodic check that reads the service's debugFirst flag and, when it is false, the system ADB
 * setting; if USB debugging is on, it calls ProtocolLoader's deleteProtocolSo and then
 * setCancleApp, which ends the process.
 */
package com.fentelor.mds.service;

import android.os.Looper;
import android.provider.Settings;

import com.fentelor.mds.core.ProtocolLoader;

import java.util.TimerTask;

class AdbCheckTask extends TimerTask {
    final ConnectRunnable runnable;

    AdbCheckTask(ConnectRunnable paramConnectRunnable) {
        super();
        runnable = paramConnectRunnable;
    }

    @Override
    public void run() {
        // The service's looper is filled in with the main looper on the first run, so later runs
        // leave it as it is.
        if (runnable.handler.service.looper == null) {
            runnable.handler.service.looper = Looper.getMainLooper();
        }

        // While debugFirst is true the setting is never read, so adb_enabled stays false and
        // nothing is deleted.
        boolean cmdenable = runnable.handler.service.debugFirst;

        boolean adb_enabled = false;

        if (!cmdenable) {
            adb_enabled =
                    Settings.Secure.getInt(
                            runnable.handler.service.getContentResolver(),
                            Settings.Secure.ADB_ENABLED, 0) > 0;
        }

        if (adb_enabled) {
            ProtocolLoader.getInstance(runnable.handler.service, runnable.handler.service)
                    .deleteProtocolSo();
            runnable.handler.service.setCancleApp();
        }
    }
}
