/*
 * Runs the startup check on a background thread. If prefs are not initialized, it opens
 * CustomProgressBar, waits for it, counts vehicles into AppConfig.maxRetry and scans the data. If
 * no error occurred, it then posts message 22 when the update check is still pending and vciNum is
 * not twelve zeros, followed by message 5.
 */
package com.fentelor.mds.activity;

import android.content.Intent;
import android.os.Message;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.view.CustomProgressBar;

class UpdateCheckThread extends Thread implements Runnable {

    final UpdateData updateData;

    public UpdateCheckThread(UpdateData updateData) {
        super();
        this.updateData = updateData;
    }

    @Override
    public void run() {
        super.run();
        try {
            Message msg = new Message();
            if (!updateData.prefs.isInitialized()) {
                Intent intentProgress = new Intent();
                intentProgress.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intentProgress.setClass(updateData.context, CustomProgressBar.class);
                updateData.startActivity(intentProgress);
                while (CustomProgressBar.instance == null || CustomProgressBar.instance.isFinishing()) Thread.sleep(10);

                // The loop above polls every 10 ms until the started screen publishes a live
                // instance, so counting begins only once the progress screen exists.
                try {
                    AppConfig.maxRetry = updateData.countVehicles();
                } catch (Exception e) {
                    DiagnosisLogger.logDebug(UpdateData.LOG_TAG, "==exception0=");
                    // A counting failure posts message 17 after 100 ms and sets hasError, which
                    // skips scanData and both later messages.
                    Message msg2 = new Message();
                    msg2.what = 17;
                    updateData.handler.sendMessageDelayed(msg2, 100);
                    updateData.hasError = true;
                }
                if (!updateData.hasError) {
                    updateData.scanData();
                }
            }

            if (!updateData.hasError) {
                if (!updateData.prefs.isUpdateChecked() && !updateData.vciNum.equals("000000000000")) {
                    msg = new Message();
                    msg.what = 22;
                    updateData.handler.sendMessage(msg);
                }

                msg = new Message();
                msg.what = 5;
                updateData.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
