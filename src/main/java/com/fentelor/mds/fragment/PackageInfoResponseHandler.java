/*
 * Handles the server's reply to a package-information request and turns it into queued downloads.
 * onStart shows a loading dialog; onFailure and onFinish dismiss it. On success, the JSON
 * resultcode decides the path. For the success code, the parsed ZipInfo list is paired by index
 * with the requested VehicleInfoTable entries. Each entry is filled with vehicle data, registered
 * with the fragment's downloadManager and reported through onDownloadStateChanged. Other codes
 * show a toast or the set-device dialog. updateType picks where list positions come from: 0 walks
 * every group, 1 covers several children of one group, and 2 covers a single child.
 */
package com.fentelor.mds.fragment;

import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.model.ZipInfo;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

class PackageInfoResponseHandler
extends AsyncHttpResponseHandler {

    final OnlineUpdateFragment fragment;
    /**
     * Used only when updateType is 1: maps each reply index (0, 1, 2, ...) to its child position
     * in the list.
     */
    private final Map childPositions;
    /**
     * Used only when updateType is 0: one map per data group, from a running child counter m to
     * the child position. A group with nothing to download has an empty map.
     */
    private final List groupChildPositions;
    /**
     * Index i of this list is paired with index i of the reply's ZIP list, so both must follow the
     * same order.
     */
    private final List vehicleList;
    /**
     * Supplies the group position for types 1 and 2, and the child position for type 2.
     */
    private final DownLoadMessage downLoadMessage;
    /**
     * Selects the position source. Any value other than 0, 1 or 2 still parses the reply but
     * queues nothing.
     */
    private final int updateType;

    PackageInfoResponseHandler(OnlineUpdateFragment paramOnlineUpdateFragment, int paramInt, List paramList1, List paramList2, Map paramMap, DownLoadMessage paramDownLoadMessage) {
        this.fragment = paramOnlineUpdateFragment;
        this.updateType = paramInt;
        this.groupChildPositions = paramList1;
        this.vehicleList = paramList2;
        this.childPositions = paramMap;
        this.downLoadMessage = paramDownLoadMessage;
    }

    /**
     * Only the loading dialog is closed; onFinish runs afterwards and dismisses it again.
     */
    @Override
    public void onFailure(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte, Throwable paramThrowable) {
        com.fentelor.mds.view.LoadingDialog.dismissDialog();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        com.fentelor.mds.view.LoadingDialog.dismissDialog();
        com.fentelor.mds.core.DiagnosisLogger.logInfo("====OnlineUpdateFragment", "==onFinish=");
    }

    @Override
    public void onStart() {
        super.onStart();
        com.fentelor.mds.core.DiagnosisLogger.logInfo("====OnlineUpdateFragment", "==onStart=");
        // The loading dialog shows the fetching-update text for the lifetime of the request.
        com.fentelor.mds.view.LoadingDialog.showDialog(this.fragment.getActivity(), this.fragment.getString(R.string.str_get_update_content), false, false, null);
    }

    @Override
    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] paramArrayOfByte) {
        // The body is decoded with the platform default charset.
        String str = new String(paramArrayOfByte);
        com.fentelor.mds.core.DiagnosisLogger.logInfo("====OnlineUpdateFragment", "==onSuccess=" + str);
        try {
            // Only resultcode is read from this map. A null map skips all handling, leaving
            // onFinish to close the dialog.
            Map localMap = com.fentelor.mds.util.JsonUtils.parseJsonFields(str, new String[]{"resultcode", "md5", "url"}, null);
            if (localMap != null) {
                if (localMap.get("resultcode").toString().equals(com.fentelor.mds.util.AppConfig.RESULT_CODE_SUCCESS)) {
                    // The full reply is parsed again into ZipInfo entries, in the server's order.
                    List localList = com.fentelor.mds.util.JsonUtils.parseZipInfoList(str);
                    if (this.updateType == 0) {
                        try {
                            // j indexes both the reply list and vehicleList and keeps counting
                            // across groups, so vehicleList must be ordered group by group. For
                            // example, groups with 2 and 3 children use j 0–1, then 2–4.
                            int j = 0;
                            for (int h = 0; h < this.groupChildPositions.size(); h++) {
                                // Groups with no children are skipped without consuming a j.
                                if (((Map)this.groupChildPositions.get(h)).size() == 0)
                                    continue;
                                for (int m = 0; m < ((Map)this.groupChildPositions.get(h)).size(); m++) {
                                    // Once the reply runs out of entries, the remaining children
                                    // get no download.
                                    if (j < localList.size()) {
                                        ZipInfo localZipInfo = (ZipInfo)localList.get(j);
                                        // Vehicle data replaces the version, buy status, id and
                                        // new-or-update flag before the download is registered.
                                        localZipInfo.setBrandVersion(((VehicleInfoTable)this.vehicleList.get(j)).getBrandVersion());
                                        localZipInfo.setIfBuy(((VehicleInfoTable)this.vehicleList.get(j)).getBuyStatus());
                                        localZipInfo.setVehicleId(((VehicleInfoTable)this.vehicleList.get(j)).getVehicleId());
                                        localZipInfo.setNewDownLoad(((VehicleInfoTable)this.vehicleList.get(j)).isNewOrUpdate());
                                        try {
                                            String str5 = localZipInfo.getDownLoadZipUrl() + localZipInfo.getZipname();
                                            if (str5 != null)
                                                str5.replace("/", "//");
                                            com.fentelor.mds.core.DiagnosisLogger.logInfo("==OnlineUpdateFragment", "=zipinfo===" + localZipInfo);
                                            // Registers the package with downloadManager, tagged
                                            // with data group h and the child position looked up
                                            // from the map for counter m.
                                            DownloadInfo localDownloadInfo = this.fragment.downloadManager.addDownload(localZipInfo.getDownloadUrl(), localZipInfo.getZipname(), localZipInfo.getVehicleId(), localZipInfo.getBrandVersion(), localZipInfo.getZipScret(), localZipInfo.getTargetpath(), str5, true, true, localZipInfo.getIfBuy(), localZipInfo.isNewDownLoad(), h, ((Integer)((Map)this.groupChildPositions.get(h)).get(Integer.valueOf(m))).intValue(), ((VehicleInfoTable)this.vehicleList.get(j)).isRelease(), null);
                                            try {
                                                // With a header row, the list position is h + 1,
                                                // while the download itself keeps the unshifted h.
                                                if (this.fragment.headerEnabled)
                                                    this.fragment.onDownloadStateChanged(localDownloadInfo, h + 1, ((Integer)((Map)this.groupChildPositions.get(h)).get(Integer.valueOf(m))).intValue());
                                                else
                                                    this.fragment.onDownloadStateChanged(localDownloadInfo, h, ((Integer)((Map)this.groupChildPositions.get(h)).get(Integer.valueOf(m))).intValue());
                                            } catch (Exception localException3) {
                                            }
                                            // j advances only when addDownload returns without a
                                            // DbException.
                                            j++;
                                        } catch (DbException localDbException) {
                                            localDbException.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (Exception localException2) {
                        }
                        // The whole list is redrawn once, after every group has been processed.
                        this.fragment.adapter.notifyDataSetChanged();
                    } else if (this.updateType == 1) {
                        try {
                            // Nothing is queued when no child positions were supplied.
                            if ((this.childPositions != null) && (this.childPositions.size() != 0)) {
                                // Reply index i2 pairs directly with vehicleList and
                                // childPositions, all within the one group taken from
                                // downLoadMessage.
                                for (int i2 = 0; i2 < localList.size(); i2++) {
                                    ZipInfo localZipInfo = (ZipInfo)localList.get(i2);
                                    localZipInfo.setBrandVersion(((VehicleInfoTable)this.vehicleList.get(i2)).getBrandVersion());
                                    localZipInfo.setIfBuy(((VehicleInfoTable)this.vehicleList.get(i2)).getBuyStatus());
                                    localZipInfo.setVehicleId(((VehicleInfoTable)this.vehicleList.get(i2)).getVehicleId());
                                    localZipInfo.setNewDownLoad(((VehicleInfoTable)this.vehicleList.get(i2)).isNewOrUpdate());
                                    try {
                                        com.fentelor.mds.core.DiagnosisLogger.logInfo("==OnlineUpdateFragment", "==下载====getDownloadUrl===" + localZipInfo.getDownloadUrl() + "=getDownLoadZipUrl==" + localZipInfo.getDownLoadZipUrl() + "==" + localZipInfo.getZipname());
                                        String str3 = localZipInfo.getDownLoadZipUrl() + localZipInfo.getZipname();
                                        if (str3 != null)
                                            str3.replace("/", "//");
                                        com.fentelor.mds.core.DiagnosisLogger.logInfo("==OnlineUpdateFragment", "=zipinfo===" + localZipInfo);
                                        DownloadInfo localDownloadInfo = this.fragment.downloadManager.addDownload(localZipInfo.getDownloadUrl(), localZipInfo.getZipname(), localZipInfo.getVehicleId(), localZipInfo.getBrandVersion(), localZipInfo.getZipScret(), localZipInfo.getTargetpath(), str3, true, true, localZipInfo.getIfBuy(), localZipInfo.isNewDownLoad(), this.downLoadMessage.getGroupPosition(), ((Integer)this.childPositions.get(Integer.valueOf(i2))).intValue(), ((VehicleInfoTable)this.vehicleList.get(i2)).isRelease(), null);
                                        // The group is shifted by one for the header row, as in
                                        // type 0.
                                        if (this.fragment.headerEnabled)
                                            this.fragment.onDownloadStateChanged(localDownloadInfo, 1 + this.downLoadMessage.getGroupPosition(), ((Integer)this.childPositions.get(Integer.valueOf(i2))).intValue());
                                        else
                                            this.fragment.onDownloadStateChanged(localDownloadInfo, this.downLoadMessage.getGroupPosition(), ((Integer)this.childPositions.get(Integer.valueOf(i2))).intValue());
                                    } catch (DbException localDbException) {
                                        localDbException.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception localException1) {
                        }
                    } else if (this.updateType == 2)
                        try {
                            // Type 2 uses only the first reply entry and the vehicle at the
                            // message's child position.
                            ZipInfo localZipInfo = (ZipInfo)localList.get(0);
                            // A null or empty download URL is handled like a server error: a retry
                            // toast and the loading dialog closed.
                            if ((localZipInfo.getDownloadUrl() != null) && (!"".equals(localZipInfo.getDownloadUrl()))) {
                                localZipInfo.setBrandVersion(((VehicleInfoTable)this.vehicleList.get(this.downLoadMessage.getChildPosition())).getBrandVersion());
                                localZipInfo.setIfBuy(((VehicleInfoTable)this.vehicleList.get(this.downLoadMessage.getChildPosition())).getBuyStatus());
                                localZipInfo.setVehicleId(((VehicleInfoTable)this.vehicleList.get(this.downLoadMessage.getChildPosition())).getVehicleId());
                                localZipInfo.setNewDownLoad(((VehicleInfoTable)this.vehicleList.get(this.downLoadMessage.getChildPosition())).isNewOrUpdate());
                                try {
                                    String str2 = localZipInfo.getDownLoadZipUrl() + localZipInfo.getZipname();
                                    if (str2 != null)
                                        str2.replace("/", "//");
                                    DownloadInfo localDownloadInfo = this.fragment.downloadManager.addDownload(localZipInfo.getDownloadUrl(), localZipInfo.getZipname(), localZipInfo.getVehicleId(), localZipInfo.getBrandVersion(), localZipInfo.getZipScret(), localZipInfo.getTargetpath(), str2, true, true, localZipInfo.getIfBuy(), localZipInfo.isNewDownLoad(), this.downLoadMessage.getGroupPosition(), this.downLoadMessage.getChildPosition(), ((VehicleInfoTable)this.vehicleList.get(this.downLoadMessage.getChildPosition())).isRelease(), null);
                                    if (this.fragment.headerEnabled) {
                                        this.fragment.onDownloadStateChanged(localDownloadInfo, this.downLoadMessage.getGroupPosition() + 1, this.downLoadMessage.getChildPosition());
                                    } else {
                                        this.fragment.onDownloadStateChanged(localDownloadInfo, this.downLoadMessage.getGroupPosition(), this.downLoadMessage.getChildPosition());
                                    }
                                } catch (DbException e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                // isAdded guards each toast, since the fragment may have left its
                                // activity before the reply arrived.
                                if (this.fragment.isAdded())
                                    Toast.makeText(this.fragment.context, R.string.str_system_error_retry, Toast.LENGTH_SHORT).show();
                                com.fentelor.mds.view.LoadingDialog.dismissDialog();
                            }
                        } catch (Exception localException1) {
                        }
                } else if (localMap.get("resultcode").toString().equals(com.fentelor.mds.util.AppConfig.RESULT_CODE_DEVICE_NOT_SET)) {
                    com.fentelor.mds.view.LoadingDialog.dismissDialog();
                    // Device-not-set is the only code answered with the fragment's confirm dialog
                    // instead of a toast.
                    this.fragment.showConfirmDialog(this.fragment.getString(R.string.info_set_device), true);
                } else if (localMap.get("resultcode").toString().equals(com.fentelor.mds.util.AppConfig.RESULT_CODE_DATA_EMPTY)) {
                    // Each remaining code closes the loading dialog and, while the fragment is
                    // attached, shows its own toast. Vehicle-not-found and unrecognised codes
                    // share the generic retry message.
                    if (this.fragment.isAdded())
                        Toast.makeText(this.fragment.context, R.string.info_data_empty, Toast.LENGTH_SHORT).show();
                    com.fentelor.mds.view.LoadingDialog.dismissDialog();
                } else if (localMap.get("resultcode").toString().equals(com.fentelor.mds.util.AppConfig.RESULT_CODE_DEVICE_ID_ERROR)) {
                    if (this.fragment.isAdded())
                        Toast.makeText(this.fragment.context, R.string.info_device_id, Toast.LENGTH_SHORT).show();
                    com.fentelor.mds.view.LoadingDialog.dismissDialog();

                }else if (localMap.get("resultcode").toString().equals(com.fentelor.mds.util.AppConfig.RESULT_CODE_VEHICLE_NOT_FOUND)) {
	                    if (this.fragment.isAdded())
	                        Toast.makeText(this.fragment.context, R.string.str_system_error_retry, Toast.LENGTH_SHORT).show();
	                    com.fentelor.mds.view.LoadingDialog.dismissDialog();
	
	                }else {
                    if (this.fragment.isAdded())
                        Toast.makeText(this.fragment.context, R.string.str_system_error_retry, Toast.LENGTH_SHORT).show();
                    com.fentelor.mds.view.LoadingDialog.dismissDialog();
                }
            }
        } catch (JSONException localJSONException) {
            // A malformed body is only logged; onFinish still closes the loading dialog.
            localJSONException.printStackTrace();
        }
    }
}
