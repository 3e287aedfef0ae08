/*
 * Drives the loading flow of the function activity. Code 0 shows the wait dialog and 1 closes it.
 * Code 2 parses the main config from systemPath, packs the protocol configs unless in manual mode,
 * reports success, and then queues code 1 to close the dialog.
 */
package com.fentelor.mds.activity;

import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.core.ProtocolConfigWriter;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.parser.ConfigParser;

class FunctionHandler extends Handler {

    final ChooseFunctionActivity activity;

    FunctionHandler(ChooseFunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                LoadingDialog.showDialog(activity,
                        activity.getString(R.string.wait_hint), false, false,
                        null);
                break;
            case 1:
                LoadingDialog.dismissDialog();
                break;
            case 2:

                ConfigParser configParser = new ConfigParser(
                        FunctionList.getMapStrTable());
                activity.mainConfig = configParser.parseMain(activity.systemPath);
                if (!activity.manualMode) {
                    // The pack steps run only after parseMain has set mainConfig, and all of them
                    // run on the handler's thread.
                    ProtocolConfigWriter.packCommands();
                    ProtocolConfigWriter.packDtcConfigs();
                    ProtocolConfigWriter.packFreezeDtcConfigs();
                    ProtocolConfigWriter.packFreezeDsConfigs();
                    ProtocolConfigWriter.packEcuInformation();
                    ProtocolConfigWriter.packFreezeFrameDataStreams();
                }
                activity.onSuccess();
                // Posting 1 instead of dismissing directly closes the loading dialog on a later
                // pass through the queue, after onSuccess has returned.
                activity.handler.sendEmptyMessage(1);
                break;
        }
    }
}
