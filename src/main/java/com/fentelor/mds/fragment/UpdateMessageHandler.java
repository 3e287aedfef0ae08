/*
 * Runs the fragment's numbered messages on the handler's thread. Each case sends a request through
 * the fragment, starts, resumes or pauses downloads, or refreshes dialogs and the adapter. The
 * start cases walk the adapter's per-group state maps and the fragment's groupList by the same
 * indices and collect items in state 0, or with no download record, into one request; failed or
 * cancelled downloads are resumed in place instead. Request cases stop when NetworkUtils reports
 * network type 0. When headerEnabled is set, list-view group positions are one higher than
 * groupList indices.
 */
package com.fentelor.mds.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.download.HttpHandler.State;
import com.fentelor.mds.model.DownLoadMessage;
import com.fentelor.mds.model.DownloadInfo;
import com.fentelor.mds.model.VehicleInfoTable;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.view.CustomProgressBar;
import com.fentelor.mds.view.LoadingDialog;
import com.fentelor.mds.xml.model.VehicleGroup;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message handler for the fragment.
 */
class UpdateMessageHandler extends Handler {
    /**
     * Owning fragment; its groupList, adapter, downloadManager, headerEnabled and listView are
     * read and changed by the cases below.
     */
    final OnlineUpdateFragment fragment;

    UpdateMessageHandler(OnlineUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0 : // MSG_CREATE
                	try {
						NetworkUtils.getNetworkType(fragment.getActivity());
						// In UpdateResponseHandler, request type 4 is the branch that reads
						// sdkdata and appdata and then sends message 6.
						fragment.postRequest(4, fragment.buildBaseParams());
					} catch (Exception e) {
					}
                break;
            case 1 : // MSG_START_ALL
                try {
                    // With the header row enabled, its downloads are started before the
                    // per-vehicle scan.
                    if (fragment.headerEnabled) {
                        fragment.startDownloads();
                    }

                    // pendingList collects vehicles from every group that need a new request.
                    // indexMapList holds one map per group, from position among that group's
                    // pending items to child index. For example, states {0:0, 1:2, 2:0} give two
                    // pending items and the map {0→0, 1→2}.
                    List<VehicleInfoTable> pendingList = new ArrayList<>();
                    List<Map<Integer, Integer>> indexMapList = new ArrayList<>();

                    for (int gp = 0; gp < fragment.groupList.size(); gp++) {
                        List<VehicleInfoTable> childList = fragment.groupList.get(gp)
                                .getListVehicleInfoTables();
                        Map<Integer, Integer> indexMap = new HashMap<>();
                        // The state map is keyed by child index 0 to size-1 and must line up with
                        // this group's child list, because the loop bound comes from the map and
                        // not from the list.
                        Map<Integer, Integer> stateMap = fragment.adapter.listState.get(gp);
                        int mappedIndex = 0;

                        for (int child = 0; child < stateMap.size(); child++) {
                            // A missing key yields null, and unboxing it in the comparison throws;
                            // the outer catch then abandons the whole scan.
                            Integer state = stateMap.get(child);

                            // State 0 items always go into the request and take the next mapped
                            // position.
                            if (state == 0) {
                                pendingList.add(childList.get(child));
                                indexMap.put(mappedIndex, child);
                                mappedIndex++;
                            } else if (state == 4
                                    || state == 3
                                    || state == 6
                                    || state == 5) {
                                // States 3, 4, 5 and 6 look up the download by vehicle id. A
                                // started or waiting one is left alone, a failed or cancelled one
                                // is resumed and its row redrawn, and an item with no record is
                                // requested like state 0. An error for one child is caught here,
                                // so the scan continues with the next child.
                                try {
                                    DownloadInfo downloadInfo = fragment.downloadManager
                                            .findByVehicleNum(fragment.groupList.get(gp)
                                                    .getListVehicleInfoTables()
                                                    .get(child)
                                                    .getVehicleId());
                                    if (downloadInfo != null) {
                                        State infoState = downloadInfo.getState();
                                        switch (infoState) {
                                            case STARTED:
                                            case WAITING:
                                                break;
                                            case FAILURE:
                                            case CANCELLED:
                                                fragment.downloadManager.resumeDownload(
                                                        downloadInfo, null);
                                                // With the header row enabled, list-view groups sit
                                                // one position below groupList, hence gp + 1.
                                                if (fragment.headerEnabled) {
                                                    fragment.onDownloadStateChanged(downloadInfo,
                                                            gp + 1, child);
                                                } else {
                                                    fragment.onDownloadStateChanged(downloadInfo, gp,
                                                            child);
                                                }
                                                break;
                                        }
                                    } else {
                                        // Without a record, the item is queued exactly as state 0
                                        // would be.
                                        pendingList.add(childList.get(child));
                                        indexMap.put(mappedIndex, child);
                                        mappedIndex++;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                        // A map is added for every group, even an empty one, so positions in
                        // indexMapList match group indices.
                        indexMapList.add(indexMap);
                    }

                    // Nothing is sent when every item is already running or was resumed.
                    if (pendingList.size() != 0) {
                        // Network type 0 means no request. The cancel dialog is shown only while
                        // the fragment is attached, and the method returns without sending
                        // anything.
                        if (NetworkUtils.getNetworkType((Context) fragment.getActivity()) == 0) {
                            if (fragment.isAdded()) {
                                fragment.showCancelDialog();
                            }
                            return;
                        }

                        DownLoadMessage message = new DownLoadMessage();
                        RequestParams params = fragment.buildParams(fragment.encodeVehicleList(pendingList));
                        // Mode 0 passes the per-group indexMapList and no single map; case 2 uses
                        // mode 1 with a single map instead.
                        fragment.postWithCallback(params, 0, message, indexMapList, null, pendingList);
                    }
                } catch (Exception e) {
                }
                break;
            case 2 : // MSG_START_SINGLE
                try {
                    // The clicked view's tag must hold the group index as an Integer. A null or
                    // differently typed tag throws, and the catch ends the case.
                    int groupPosition = (Integer) ((View) msg.obj).getTag();
                    List<VehicleInfoTable> childList = fragment.groupList.get(groupPosition)
                            .getListVehicleInfoTables();
                    List<VehicleInfoTable> pendingList = new ArrayList<>();
                    Map<Integer, Integer> indexMap = new HashMap<>();
                    Map<Integer, Integer> stateMap = fragment.adapter.listState.get(groupPosition);
                    int mappedIndex = 0;

                    // Uses the same per-child selection as start-all, limited to one group, so a
                    // single indexMap is enough.
                    for (int child = 0; child < stateMap.size(); child++) {
                        Integer state = stateMap.get(child);

                        if (state == 0) {
                            pendingList.add(childList.get(child));
                            indexMap.put(mappedIndex, child);
                            mappedIndex++;
                        } else if (state == 4
                                || state == 5
                                || state == 6
                                || state == 3) {
                            try {
                                DownloadInfo downloadInfo = fragment.downloadManager.findByVehicleNum(
                                        fragment.groupList.get(groupPosition)
                                                .getListVehicleInfoTables().get(child)
                                                .getVehicleId());
                                if (downloadInfo != null) {
                                    State infoState = downloadInfo.getState();
                                    switch (infoState) {
                                        case STARTED:
                                        case WAITING:
                                            break;
                                        case FAILURE:
                                        case CANCELLED:
                                            fragment.downloadManager.resumeDownload(downloadInfo, null);
                                            if (fragment.headerEnabled) {
                                                fragment.onDownloadStateChanged(downloadInfo,
                                                        groupPosition + 1, child);
                                            } else {
                                                fragment.onDownloadStateChanged(downloadInfo,
                                                        groupPosition, child);
                                            }
                                            break;
                                    }
                                } else {
                                    pendingList.add(childList.get(child));
                                    indexMap.put(mappedIndex, child);
                                    mappedIndex++;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    if (pendingList.size() != 0) {
                        if (NetworkUtils.getNetworkType((Context) fragment.getActivity()) == 0) {
                            if (fragment.isAdded()) {
                                fragment.showCancelDialog();
                            }
                            return;
                        }

                        DownLoadMessage message = new DownLoadMessage();
                        // The group position travels in the message, because a single-group
                        // request has one map and no per-group list.
                        message.setGroupPosition(groupPosition);
                        RequestParams params = fragment.buildParams(fragment.encodeVehicleList(pendingList));
                        fragment.postWithCallback(params, 1, message, null, indexMap, pendingList);
                    }
                } catch (Exception e) {
                }
                break;
            case 3 : // MSG_FETCH_MD5
                try {
                    // Offline stops the md5 check and shows the cancel dialog if the fragment is
                    // attached.
                    if (NetworkUtils.getNetworkType((Context) fragment.getActivity()) == 0) {
                        if (fragment.isAdded()) {
                            fragment.showCancelDialog();
                        }
                        return;
                    }

                    RequestParams params = fragment.buildMd5Params();
                    // In UpdateResponseHandler, request type 2 compares the returned md5 with
                    // menuMd5 and then sends message 0 or asks to download the zip.
                    fragment.postRequest(2, params);
                } catch (Exception e) {
                }
                break;
            case 4 : // MSG_SET_DATA_CHANGE
                try {
                    if (NetworkUtils.getNetworkType((Context) fragment.getActivity()) == 0) {
                        if (fragment.isAdded()) {
                            fragment.showCancelDialog();
                        }
                        return;
                    }

                    RequestParams params = fragment.buildOtherMd5Params();
                    // Request type 3 rebuilds the vehicle entries when the server md5 differs from
                    // bundleMd5 and then sends message 3.
                    fragment.postRequest(3, params);
                } catch (Exception e) {
                }
                break;
            case 5 : // MSG_PAUSE_SINGLE
                try {
                    // Pauses one group. Each child in state 4 or 1 that has a download record is
                    // cancelled, set to state 3 in the adapter, and its row and group header are
                    // redrawn; children without a record are left unchanged.
                    int groupPosition = (Integer) ((View) msg.obj).getTag();
                    Map<Integer, Integer> stateMap = fragment.adapter.listState.get(groupPosition);

                    for (int child = 0; child < stateMap.size(); child++) {
                        if (stateMap.get(child) == 4
                                || stateMap.get(child) == 1) {
                            DownloadInfo downloadInfo = fragment.downloadManager.findByVehicleNum(
                                    fragment.groupList.get(groupPosition)
                                            .getListVehicleInfoTables().get(child)
                                            .getVehicleId());
                            if (downloadInfo != null) {
                                fragment.downloadManager.cancelDownload(downloadInfo);

                                // The state is stored before the views are redrawn, because
                                // updateGroupContent reads the group's state map.
                                fragment.adapter.updateState(groupPosition, child,
                                        3);
                                if (fragment.headerEnabled) {
                                    fragment.adapter.updateChildView(fragment.listView,
                                            groupPosition + 1, child, 3);
                                    fragment.adapter.updateGroupContent(fragment.listView,
                                            fragment.adapter.listState.get(groupPosition),
                                            groupPosition + 1);
                                } else {
                                    fragment.adapter.updateChildView(fragment.listView,
                                            groupPosition, child, 3);
                                    fragment.adapter.updateGroupContent(fragment.listView,
                                            fragment.adapter.listState.get(groupPosition),
                                            groupPosition);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            case 6 : // MSG_LOAD_METADATA
                // Vehicle data is loaded on its own thread after start(), not on this handler's
                // thread.
                VehicleDataLoadThread loadThread = new VehicleDataLoadThread(fragment);
                loadThread.start();
                break;
            case 7 : // MSG_SHOW_ERROR
                // Any open loading dialog is closed first. msg.obj is placed between two strings
                // through its string form, so a null obj shows as "null".
                LoadingDialog.dismissDialog();
                LoadingDialog.showDialog(
                        fragment.context,
                        fragment.getString(R.string.online_pvc_loading_1)
                                + msg.obj
                                + fragment.getString(R.string.online_pvc_loading_2),
                        false, false, null);
                break;
            case 8 : // MSG_SETUP_ADAPTER
                fragment.setupAdapter();
                break;
            case 9 : // MSG_DOWNLOAD_PROGRESS
                // Uses the static CustomProgressBar.instance, which must be set before message 9
                // arrives; this case has no catch.
                CustomProgressBar.instance.finish();
                break;
            case 10 : // MSG_CHECK_BUY
                try {
                    // When offline, this case shows a short toast instead of the cancel dialog.
                    if (NetworkUtils.getNetworkType((Context) fragment.getActivity()) == 0) {
                        if (fragment.isAdded()) {
                            Toast.makeText(
                                    fragment.getActivity(),
                                    fragment.getResources().getString(
                                            R.string.online_fragment_tip_1),
                                    Toast.LENGTH_SHORT).show();
                        }
                        return;
                    }

                    RequestParams params = fragment.buildInfoParams();
                    // In UpdateResponseHandler, request type 5 shows a loading dialog on start and
                    // copies updatestate into canDownload.
                    fragment.postRequest(5, params);
                } catch (Exception e) {
                }
                break;
            default :
                break;
        }
    }
}
