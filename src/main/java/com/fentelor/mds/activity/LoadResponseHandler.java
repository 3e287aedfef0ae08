/*
 * Handles the server reply to a vehicle package download request; onStart shows a loading dialog
 * and onFinish hides it. On success, onSuccess reads the zip entries, fills each from the matching
 * vehicle and registers it with the activity's download manager. It then reports the state change
 * and binds the row holder and its callback. Pending mode pairs entries with vehicles by index and
 * maps them to rows through positionMap, while retry mode uses only the message's child position
 * and the given holder.
 */
package com.fentelor.mds.activity;

import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.model.ZipInfo;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.JsonUtils;
import com.fentelor.mds.view.LoadingDialog;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

class LoadResponseHandler extends AsyncHttpResponseHandler {
    final OnlineLoadActivity activity;
    private final List vehicles;
    /**
     * Maps the index of a zip entry, and of the vehicle at the same index, to its row position in
     * the list.
     */
    private final Map positionMap;
    /**
     * Compared with the activity's pendingState and retryState to choose how a successful reply is
     * applied. Any other value leaves the reply unused.
     */
    private final int loadType;
    /**
     * message and holder are read only in retry mode. The message's child position selects the
     * vehicle and row, and holder is the row to bind.
     */
    private final DownLoadMessage message;
    private final LoadItemHolder holder;

    LoadResponseHandler(OnlineLoadActivity activity, int loadType, Map positionMap, List vehicles, DownLoadMessage message, LoadItemHolder holder) {
        this.activity = activity;
        this.loadType = loadType;
        this.positionMap = positionMap;
        this.vehicles = vehicles;
        this.message = message;
        this.holder = holder;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 开始执行前
        DiagnosisLogger.logInfo("====OnlineLoadActivity", "==onStart=");
        LoadingDialog.showDialog(activity, activity.getString(R.string.app_request_loading), true, false, null);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        LoadingDialog.dismissDialog();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                          byte[] responseBody) {
        // Decoded with the platform default charset.
        String str = new String(responseBody);
        DiagnosisLogger.logInfo("====OnlineLoadActivity", "==onSuccess=" + str);
        try {
            // Only the resultcode value selects the branch below. The success code reads the zip
            // list, the token code opens a confirm dialog, and other codes show toasts.
            Map localMapDownload = JsonUtils.parseJsonFields(str, new String[]{"resultcode", "md5", "url"}, null);
            Object zipList;
            if (localMapDownload.get("resultcode").toString().equals(AppConfig.code0000)) {
                zipList = JsonUtils.parseZipInfoList(str);
                // Entry i of the zip list is paired with vehicles.get(i) and positionMap.get(i),
                // so all three must share the same order. Entries without a download URL are
                // skipped, and a null or empty positionMap does nothing.
                if (loadType == activity.pendingState) {
                    // Any exception other than DbException ends handling of all remaining entries
                    // silently.
                    try {
                        if (positionMap != null && positionMap.size() != 0) {
                            for (int i = 0; i < ((List) zipList).size(); i++) {
                                if (i <= ((List) zipList).size()) {
                                    ZipInfo zip = (ZipInfo) ((List) zipList).get(i);
                                    if (zip != null && zip.getDownloadUrl() != null &&
                                            !zip.getDownloadUrl().equals("")) {
                                        zip.setBrandVersion(((VehicleInfoTable) vehicles.get(i)).getBrandVersion());
                                        zip.setIfBuy(((VehicleInfoTable) vehicles.get(i)).getBuyStatus());
                                        zip.setVehicleId(((VehicleInfoTable) vehicles.get(i)).getVehicleId());
                                        zip.setNewDownLoad(((VehicleInfoTable) vehicles.get(i)).isNewOrUpdate());
                                        try {
                                            // The local file name is the zip's download path
                                            // followed by its name.
                                            String realFileName = zip.getDownLoadZipUrl() + zip.getZipname();
                                            if (realFileName != null) {
                                                realFileName.replace("/", "//");
                                            }
                                            // Registers the package under the activity's current
                                            // group and the mapped row position. A DbException
                                            // skips only this entry, and the loop goes on.
                                            DownloadInfo downloadInfo = activity.downloadManager.addDownload(
                                                    zip.getDownloadUrl(), zip.getZipname(), ((VehicleInfoTable) vehicles.get(i)).getVehicleId(),
                                                    zip.getBrandVersion(), zip.getZipScret(), zip.getTargetpath(), realFileName, true, true,
                                                    zip.getIfBuy(), zip.isNewDownLoad(), activity.groupPosition, (Integer) positionMap.get(i), ((VehicleInfoTable) vehicles.get(i)).isRelease(), null);

                                            activity.onDownloadStateChanged(downloadInfo, activity.groupPosition, (Integer) positionMap.get(i));
                                            // getViewHolder may return null. In that case the
                                            // state change is still reported, but no holder is
                                            // repainted or given a callback.
                                            LoadItemHolder viewHolder = activity.getViewHolder(activity.listView, (Integer) positionMap.get(i));
                                            if (viewHolder != null) {
                                                viewHolder.bind(downloadInfo, (Integer) positionMap.get(i), ((VehicleInfoTable) vehicles.get(i)).getVehicleId());
                                                activity.adapter.setCallBack(downloadInfo, viewHolder, (Integer) positionMap.get(i));
                                            }
                                        } catch (DbException e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                } else if (loadType == activity.retryState) {
                    // Retry mode uses only the first zip entry; an empty list is reported as a
                    // failure.
                    ZipInfo zip = ((List) zipList).isEmpty() ? null : (ZipInfo) ((List) zipList).get(0);
                    // The vehicle and row come from message.getChildPosition(), and the holder
                    // passed at construction is bound instead of one looked up from the list.
                    if (zip != null && zip.getDownloadUrl() != null && !"".equals(zip.getDownloadUrl())) {
                        zip.setBrandVersion(((VehicleInfoTable) vehicles.get(message.getChildPosition())).getBrandVersion());
                        zip.setIfBuy(((VehicleInfoTable) vehicles.get(message.getChildPosition())).getBuyStatus());
                        zip.setVehicleId(((VehicleInfoTable) vehicles.get(message.getChildPosition())).getVehicleId());
                        zip.setNewDownLoad(((VehicleInfoTable) vehicles.get(message.getChildPosition())).isNewOrUpdate());
                        try {
                            String realFileName = zip.getDownLoadZipUrl() + zip.getZipname();
                            if (realFileName != null) {
                                realFileName.replace("/", "//");
                            }
                            DownloadInfo downloadInfo = activity.downloadManager.addDownload(
                                    zip.getDownloadUrl(), zip.getZipname(), ((VehicleInfoTable) vehicles.get(message.getChildPosition())).getVehicleId(),
                                    zip.getBrandVersion(), zip.getZipScret(), zip.getTargetpath(), realFileName, true, true,
                                    zip.getIfBuy(), zip.isNewDownLoad(), activity.groupPosition, message.getChildPosition(), ((VehicleInfoTable) vehicles.get(message.getChildPosition())).isRelease(), null);
                            activity.onDownloadStateChanged(downloadInfo, activity.groupPosition, message.getChildPosition());
                            DiagnosisLogger.logInfo("==OnlineLoadActivity", "==downloadInfo=" + downloadInfo);
                            holder.bind(downloadInfo, message.getChildPosition(), ((VehicleInfoTable) vehicles.get(message.getChildPosition())).getVehicleId());
                            activity.adapter.setCallBack(downloadInfo, holder, message.getChildPosition());
                        } catch (DbException e3) {
                            e3.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.app_toast_failure), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (localMapDownload.get("resultcode").toString().equals(AppConfig.code0012)) {
                activity.showConfirmDialog(activity.getString(R.string.app_toast_token), true);
            } else if (localMapDownload.get("resultcode").toString().equals(AppConfig.code0001)) {
                Toast.makeText(activity.context,
                        R.string.app_toast_verify_fail, Toast.LENGTH_SHORT).show();
            } else if (localMapDownload.get("resultcode")
                    .toString().equals(AppConfig.code0008)) {
                Toast.makeText(activity.context,
                        R.string.app_toast_result_error, Toast.LENGTH_SHORT).show();
            } else if (localMapDownload.get("resultcode")
                    .toString().equals(AppConfig.code0020)) {
                // AppConfig.code0020 and any unmatched code show the same generic failure toast.
                Toast.makeText(activity.context,
                        R.string.app_toast_failure, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity.context,
                        R.string.app_toast_failure, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e1) {
            // A reply that is not valid JSON is only printed, and the loading dialog still closes
            // in onFinish.
            e1.printStackTrace();
        }
    }

    /**
     * Nothing is shown here for a failed request; onFinish still dismisses the loading dialog.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
