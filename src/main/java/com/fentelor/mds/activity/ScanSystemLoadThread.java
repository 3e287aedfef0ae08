/*
 * Loads the chosen system off the UI thread. It resets FunctionList, parses VCICfg.xml under
 * carPath plus the system path, uses the first function's ECU name as the protocol folder, and
 * initializes the protocol loader from that folder. Failures and the demo case go back as messages
 * 21 and 238 through flashHandler; otherwise reloadFunction runs directly on this thread.
 */
package com.fentelor.mds.activity;

import android.os.Message;
import android.text.TextUtils;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.ProtocolLoader;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.parser.VCICfgParser;

class ScanSystemLoadThread extends Thread implements Runnable {

    final ChooseCarTypeActivity activity;
    private String systemPath;

    public ScanSystemLoadThread(ChooseCarTypeActivity activity, String systemPath) {
        super();
        this.activity = activity;
        this.systemPath = systemPath;
    }

    @Override
    public void run() {
        FunctionList.init();

        //加载systemPath目录下VCICfg.xml文件
        activity.systemPath = activity.carPath + systemPath + "/";
        // activity.systemPath is overwritten here and later steps read it from there; for example,
        // carPath "/c/" with path "ABS" gives "/c/ABS/".
        VCICfgParser vciCfgParser = new VCICfgParser();
        activity.vciConfig = vciCfgParser.parse(activity.systemPath + "VCICfg.xml");

        Message msg = new Message();
        if (activity.vciConfig != null) {
            // Only the first function is read, so the parsed list must contain at least one
            // FunctionUnit.
            activity.activeFunctionIndex = 0;
            activity.currentFunction = (FunctionUnit) activity.vciConfig.getFunctionUintList().get(activity.activeFunctionIndex);
            String soFolder = activity.currentFunction.getEcuActivate()
                    .getEcuName();

            DiagnosisLogger.logInfo(
                    "com.fentelor.mds",
                    "---nCurrentActiveMethod="
                            + activity.activeFunctionIndex
                            + "--systemPath="
                            + activity.systemPath + "--soFolderPath="
                            + soFolder + "----");
            // tempDir is a static field, so every later reader of AppConfig sees the folder chosen
            // here.
            AppConfig.tempDir = activity.systemPath
                    + soFolder;

            //初始化VCI
            ProtocolLoader mProtocolLoader = ProtocolLoader.getInstance(
                    activity.context, activity.application.getDataService());

            if (!mProtocolLoader
                    .initProtocol(activity.vciConfig,
                            AppConfig.tempDir)) {

                // After a failed init, message 21 is sent and the thread returns before the demo
                // binary check, leaving continueFlow false.
                activity.continueFlow = false;
                msg.what = 21;
                msg.obj = activity.getResources().getString(
                        R.string.str_alert_load_protocol_failed);
                activity.flashHandler
                        .sendMessage(msg);
                return;
            }
        }
        if (activity.vciConfig != null) {
            if (!TextUtils.isEmpty(activity.vciConfig
                    .getAppDemoBinName())) {
                msg.what = 238;
                activity.flashHandler
                        .sendMessage(msg);
            } else {
                activity.reloadFunction();
            }
        } else {

            // A null config skips protocol setup entirely and reports the same load failure text
            // in a new Message.
            msg = new Message();
            msg.what = 21;
            msg.obj = activity.getResources().getString(
                    R.string.str_alert_load_protocol_failed);
            activity.flashHandler.sendMessage(msg);
        }
    }
}
