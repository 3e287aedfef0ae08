/*
 * Drives the vehicle scan fragment's startup and error flows from numbered message codes. Codes 1,
 * 2 and 7 start a download or a packet exchange. Each reads its stored MD5 value from the Config
 * file under rootPath, or uses a fixed value when AppConfig.busy is set. Code 5 builds the tab
 * pager once data is ready. Codes 8 to 13, 15, 16, 17 and 21 report failures with a toast or
 * dialog, and the remaining codes open or close the loading dialog or start analysis. Any code not
 * listed falls through to default and is ignored.
 */
package com.fentelor.mds.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.ZipInfo;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.CustomProgressBar;
import com.fentelor.mds.view.LoadingDialog;

import java.util.List;

class MenuMessageHandler extends Handler {
    final VehicleScanFragment fragment;

    MenuMessageHandler(VehicleScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        String md5;
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (!AppConfig.busy) {
                    // A missing or empty stored value becomes "0", the same value code 17 writes
                    // when it resets the menu key.
                    md5 = FileUtils2.readFileGbk(AppConfig.rootPath + "Config", AppConfig2.vehicleMd5Key);
                    if (md5 == null || "".equals(md5)) {
                        md5 = "0";
                    }
                    fragment.startDownload(fragment.context, fragment.cachePath, md5, fragment.backupPath, false);
                } else {
                    // When busy, no value is read and a fixed one is passed instead.
                    fragment.startDownload(fragment.context, fragment.cachePath, " 0", fragment.backupPath, false);
                }
                break;

            case 2:
                // A paused state or default tab 5 skips the menu exchange: the user state is saved
                // as the user name followed by ",true" and analysis starts at once.
                if (AppConfig.paused || fragment.defaultTabIndex == 5) {
                    fragment.prefs.saveUserState(AppConfig.currentUser.getUserName() + "," + true);
                    fragment.startAnalyse();
                } else if (!AppConfig.busy) {
                    md5 = FileUtils2.readFileGbk(AppConfig.rootPath + "Config", AppConfig2.menuMd5Key);
                    if (md5 == null || "".equals(md5)) {
                        md5 = "0";
                    }
                    DiagnosisLogger.logInfo(VehicleScanFragment.TAG, "==MenuMd5=" + md5);
                    fragment.sendPacket(fragment.context, fragment.cachePath, md5, fragment.backupPath);
                } else {
                    fragment.sendPacket(fragment.context, fragment.cachePath, "0", fragment.backupPath);
                }
                break;

            case 3:
                fragment.startAnalyse();
                break;

            case 4:
                ZipInfo info2 = new ZipInfo();
                // msg.obj must be a ZipInfo; its name, URL and target path are passed on unchanged
                // to the manual confirm dialog.
                info2 = (ZipInfo) msg.obj;
                fragment.showManualConfirm(info2.getZipname(), info2.getDownloadUrl(), info2.getTargetpath());
                break;

            case 5:
                try {
                    fragment.tabIndicator.setVisibility(View.VISIBLE);
                    fragment.footerHelper = new VehiclePagerAdapter(fragment, fragment.getChildFragmentManager());
                    // A failure to set the adapter is swallowed here, so the tab indicator is
                    // still bound to the pager below.
                    try {
                        fragment.viewPager.setAdapter(fragment.footerHelper);
                    } catch (Exception e) {
                    }
                    fragment.tabIndicator.setViewPager(fragment.viewPager);
                    fragment.tabIndicator.setCurrentItem(0);
                    fragment.tabIndicator.setOnPageChangeListener(new PageChangeListener(this));
                    NetworkUtils.isBlocked(fragment.context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                LoadingDialog.dismissDialog();
                break;

            case 7:
                if (AppConfig.paused || fragment.defaultTabIndex == 5) {
                    fragment.prefs.saveUserState(AppConfig.currentUser.getUserName() + "," + true);
                    fragment.startAnalyse();
                } else if (!AppConfig.busy) {
                    md5 = FileUtils2.readFileGbk(AppConfig.rootPath + "Config", AppConfig2.menuMd5Key);
                    if (md5 == null || "".equals(md5)) {
                        md5 = "0";
                    }
                    fragment.sendPacket(fragment.context, fragment.cachePath, md5, fragment.backupPath);
                } else {
                    fragment.sendPacket(fragment.context, fragment.cachePath, "0", fragment.backupPath);
                }
                break;

            case 8:
                // Codes 8, 9, 11, 12 and 13 each show their own server response text, then open
                // the same option dialog with mode 1.
                Toast.makeText(fragment.context, fragment.getString(R.string.RESPONSE_PARAM_NULL), Toast.LENGTH_SHORT).show();
                fragment.showOptionDialog(1);
                break;

            case 9:
                Toast.makeText(fragment.context, fragment.getString(R.string.RESPONSE_CLIENT_UNEXIT), Toast.LENGTH_SHORT).show();
                fragment.showOptionDialog(1);
                break;

            case 10:
                fragment.showRetryDialog(fragment.getString(R.string.RESPONSE_TIME_OUT));
                break;

            case 11:
                Toast.makeText(fragment.context, fragment.getString(R.string.RESPONSE_DEVICE_NO_MASTERS), Toast.LENGTH_SHORT).show();
                fragment.showOptionDialog(1);
                break;

            case 12:
                Toast.makeText(fragment.context, fragment.getString(R.string.RESPONSE_SERVER_FAILED), Toast.LENGTH_SHORT).show();
                fragment.showOptionDialog(1);
                break;

            case 13:
                Toast.makeText(fragment.context, fragment.getString(R.string.RESPONSE_DEVICE_UNEXIST), Toast.LENGTH_SHORT).show();
                fragment.showOptionDialog(1);
                break;

            case 15:
                fragment.showErrorDialog(fragment.getString(R.string.message_time_out));
                LoadingDialog.dismissDialog();
                break;

            case 16:
                // msg.obj must be a list of at least two strings, the function name and the item
                // name, which are placed into the message text.
                CustomProgressBar.instance.finish();
                fragment.showMessage(((List<String>) msg.obj).get(0) + "功能下的" + ((List<String>) msg.obj).get(1) + "数据异常，请到升级管理下载");
                break;

            case 17:
                CustomProgressBar.instance.finish();
                try {
                    // Writing "0" under the menu key makes the next code 2 or 7 read "0", the same
                    // value used when nothing is stored.
                    FileUtils2.writeStringToFile("0", AppConfig2.menuMd5Key, AppConfig.rootPath + "Config");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.showOptionDialog(1);
                break;

            case 19:
                fragment.startAnalyse();
                break;

            case 20:
                LoadingDialog.showDialog(fragment.getActivity(), fragment.getString(R.string.str_alert_active_ECU_ing), false, false, null);
                break;

            case 21:
                LoadingDialog.dismissDialog();
                fragment.showPromptDialog(String.valueOf(msg.obj));
                break;

            case 22:
                LoadingDialog.showDialog(fragment.context, fragment.getString(R.string.str_alert_load_data), false, false, null);
                // Shows the loading dialog before uploading the stored download list.
                fragment.uploadData(fragment.context, fragment.cachePath, fragment.prefs.getDownloadList());
                break;

            case 23:
                LoadingDialog.showDialog(fragment.context, fragment.getString(R.string.str_alert_load_data), false, false, null);
                break;

            case 238:
                fragment.startAppDemo();
                break;

            case 239:
                fragment.handleVciLoadResult(msg.arg1);
                break;

            default:
                break;
        }
    }
}
