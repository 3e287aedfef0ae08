/*
 * Handles a tap on a scanned system in the car type list. It leaves activating mode and drops
 * repeat taps within a second or while NetworkUtils.isBlocked is true. It refuses while a function
 * is active. Otherwise it puts the system name into the title trail and loads the system on a
 * ScanSystemLoadThread behind a loading dialog.
 */
package com.fentelor.mds.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.service.DataService;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.LoadingDialog;

public class ScanItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseCarTypeActivity activity;

    public ScanItemClickListener(ChooseCarTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view,
                            int position, long id) {
        // Both flags are cleared before any check, so even a dropped tap switches
        // CarTypeDataCallback to handleShowData.
        activity.activatingMode = false;
        activity.viewReady = false;
        // ignore clicks within one second of the previous one
        if (System.currentTimeMillis() - activity.createdTime > 1000) {
            // createdTime serves as the time of the last accepted tap. For example, a tap at 5000
            // ms after one at 4500 ms returns without updating it.
            activity.createdTime = System.currentTimeMillis();
        } else {
            return;
        }

        if (NetworkUtils.isBlocked(activity.context)) {
            return;
        }

        DataService dataService = activity.application
                .getDataService();
        if (dataService != null) {
            dataService.setDebugFirst(false);
        }

        if (activity.functionActive) {
            Toast.makeText(
                    activity,
                    activity.getResources().getString(
                            R.string.str_alert_active_ECU_ing), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else {
            String systemPath = activity.scanItems.get(
                    position).getSystem_path();
            String systemName = activity.scanItems.get(
                    position).getSystem_name();
            if (activity.continueFlow) {
                activity.continueFlow = false;
                try {
                    // On the first tap of a flow, retryCount becomes the name length plus one; for
                    // example, "ABS" gives 4.
                    activity.retryCount = systemName.length() + 1;
                } catch (Exception ee) {
                    // A null systemName throws on length() and lands here, which resets the count
                    // to 0.
                    activity.retryCount = 0;
                }
            } else {
                // On later taps, the trail's last title is removed when the joined trail is at
                // least retryCount long, so the new name replaces the previous one. Each removal
                // also raises retryCount by one.
                int oldLen = NetworkUtils
                        .joinTitles(activity.leaderMap)
                        .length();
                Integer len = (oldLen - activity.retryCount);
                if (len >= 0) {
                    NetworkUtils
                            .removeLastTitle(activity.leaderMap);
                    activity.retryCount += 1;
                }
            }
            activity.leaderMap = NetworkUtils
                    .appendTitle(activity.leaderMap, systemName);
            NetworkUtils.showTitleLeader(
                    activity.leaderMap, activity.context,
                    activity.titleText3);

            // A null path still leaves the name in the trail, but it ends the flow with a failure
            // message instead of starting the load.
            if (systemPath == null) {

                activity.continueFlow = false;
                activity.showMessage(activity.getResources().getString(
                        R.string.str_alert_active_ECU_failed));
            } else {

                LoadingDialog.showDialog(activity,
                        activity.getString(R.string.str_alert_active_ECU_ing), false,
                        false, null);
                new ScanSystemLoadThread(activity, systemPath)
                        .start();
            }
        }
    }
}
