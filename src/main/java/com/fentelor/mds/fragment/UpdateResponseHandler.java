/*
 * Interprets the replies to the fragment's update requests, with requestType choosing the branch.
 * Type 2 checks the menu md5, type 3 rebuilds the vehicle entries, type 4 collects SDK and APP
 * firmware bins, and type 5 reads canDownload. Most success paths end by sending a numbered
 * message back through fragment.handler, which chains the steps. For example, 5 leads to message
 * 4, then request 3, message 3, request 2, message 0, request 4 and finally message 6. Results go
 * into fragment fields, the static AppConfig and AppConfig2 values, and files under
 * AppConfig.rootPath.
 */
package com.fentelor.mds.fragment;

import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.BinInfo;
import com.fentelor.mds.model.ZipInfo;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.JsonUtils;
import com.fentelor.mds.util.VciFlasher;
import com.fentelor.mds.view.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Response handler for update API.
 */
class UpdateResponseHandler extends AsyncHttpResponseHandler {
    final OnlineUpdateFragment fragment;
    /**
     * Chooses the branch in onStart and onSuccess. Only values 2 to 5 have their own handling;
     * other values reach only the generic paths.
     */
    private final int requestType;

    UpdateResponseHandler(OnlineUpdateFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                          Throwable error) {
        // Every failure, whatever requestType is, gets the same toast and closes the loading
        // dialog; exceptions from either call are swallowed.
        DiagnosisLogger.logInfo("==OnlineUpdateFragment","==onFailure=");
        try {
            Toast.makeText(fragment.getActivity(),
                    fragment.getResources().getString(R.string.http_error_tip),
                    Toast.LENGTH_SHORT).show();
            LoadingDialog.dismissDialog();
        } catch (Exception e) {
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        DiagnosisLogger.logInfo("==OnlineUpdateFragment","==onFinish=");
    }

    @Override
    public void onStart() {
        super.onStart();
        DiagnosisLogger.logInfo("==OnlineUpdateFragment","==onStart=");
        // Only type 5 shows a loading dialog when the request starts; the other types rely on
        // dialogs opened elsewhere.
        if (requestType == 5) {
            LoadingDialog.showDialog(fragment.getActivity(),
                    fragment.getString(R.string.online_pvc_loading_16), true,
                    false, null);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The bytes are decoded with the platform default charset.
        String jsonContent = new String(responseBody);
        Map<String, Object> result = new HashMap<>();
        try {
            // Only these four top-level keys are extracted. A null result is treated as an
            // unreadable reply and gets a toast specific to each type.
            result = JsonUtils.parseJsonFields(
                    jsonContent,
                    new String[]{"resultcode", "md5", "url",
                            "updatestate"}, null);

            if (result == null) {
                // The loading dialog is closed on a null result, and no message is sent, so the
                // chain stops here.
                LoadingDialog.dismissDialog();
                if (requestType == 2) {
                    Toast.makeText(fragment.getActivity(),
                            fragment.getString(R.string.online_pvc_loading_4),
                            Toast.LENGTH_SHORT).show();
                } else if (requestType == 3) {
                    Toast.makeText(fragment.getActivity(),
                            fragment.getString(R.string.online_pvc_loading_5),
                            Toast.LENGTH_SHORT).show();
                } else if (requestType == 4) {
                    Toast.makeText(fragment.getActivity(),
                            fragment.getString(R.string.online_pvc_loading_7),
                            Toast.LENGTH_SHORT).show();
                } else if (requestType == 5) {
                    Toast.makeText(fragment.getActivity(),
                            fragment.getString(R.string.online_pvc_loading_14),
                            Toast.LENGTH_SHORT).show();
                }
            } else if (result.get("resultcode") != null
                    && result.get("resultcode").toString()
                    .equals(AppConfig.code0000)) {
                // Code0000 means success; each request type continues with its own step.
                if (requestType == 2) {
                    // A matching md5 means the menu is current, so message 0 moves on to request
                    // 4. Otherwise the new md5 is kept as configFileName and the user confirms the
                    // zip download.
                    if (fragment.menuMd5.equals(result.get("md5"))) {
                        fragment.handler.sendEmptyMessage(0);
                    } else {
                        String resource = result.get("url").toString();
                        fragment.configFileName = (String) result.get("md5");
                        ZipInfo info = new ZipInfo();
                        info.setDownloadUrl(resource);
                        info.setTargetpath(AppConfig.userName);
                        // The name keeps its leading slash: for the url "a/b/menu.zip",
                        // lastIndexOf points at the slash before menu, giving "/menu.zip". A url
                        // with no slash makes substring throw.
                        info.setZipname(resource.substring(
                                resource.lastIndexOf("/"), resource.length()));
                        fragment.showUpdateConfirm(info);
                    }
                } else if (requestType == 3) {
                    try {
                        // With no md5 in the reply nothing is sent, so the type 3 chain stops
                        // here.
                        if (result.get("md5") != null) {
                            String md5Value = result.get("md5").toString();
                            DiagnosisLogger.logInfo("==OnlineUpdateFragment","旧md5："
                                    + fragment.bundleMd5 + " 新md5：" + md5Value);
                            // A changed md5 rebuilds the entries before message 3; an unchanged
                            // one goes straight to message 3.
                            if (!fragment.bundleMd5.equals(md5Value)) {
                                // Rows come from the content array, and each row is read for these
                                // twelve keys.
                                List<Map<String, Object>> data = JsonUtils
                                        .parseJsonArrayFields(
                                                jsonContent,
                                                new String[]{"ifbuy",
                                                        "maxver",
                                                        "vehiclenum",
                                                        "smartormanual",
                                                        "vehicleid", "isupdate",
                                                        "cn", "en", "clientpath",
                                                        "vehicleBrand", "desc",
                                                        "lifecycle"}, "content");
                                Map<String, String> vehicleMap = new HashMap<String, String>();

                                for (int i = 0; i < data.size(); i++) {
                                    String Ikey = data.get(i).get("vehiclenum")
                                            .toString().trim();
                                    // The value joins 11 fields with "&#" in a fixed order;
                                    // readers must split in the same order, so for example maxver
                                    // 3 and ifbuy 1 start the value as "3&#1&#...".
                                    String Ivalue = data.get(i).get("maxver")
                                            .toString().trim()
                                            + "&#"
                                            + data.get(i).get("ifbuy")
                                            .toString().trim()
                                            + "&#"
                                            + data.get(i).get("clientpath")
                                            .toString()
                                            .replace("\\", "/").trim()
                                            + "&#"
                                            + data.get(i).get("vehicleid")
                                            .toString().trim()
                                            + "&#"
                                            + data.get(i).get("en")
                                            .toString().trim()
                                            + "&#"
                                            + data.get(i).get("cn")
                                            .toString().trim()
                                            + "&#"
                                            + data.get(i).get("isupdate")
                                            .toString().trim()
                                            + "&#"
                                            + data.get(i)
                                            .get("smartormanual").toString()
                                            .trim()
                                            + "&#"
                                            + data.get(i)
                                            .get("vehicleBrand").toString()
                                            .trim()
                                            + "&#"
                                            + data.get(i).get("desc")
                                            .toString().trim()
                                            + "&#"
                                            + data.get(i)
                                            .get("lifecycle").toString()
                                            .trim();
                                    // Rows are keyed by trimmed vehiclenum, so when two rows share
                                    // a vehiclenum the later row wins.
                                    vehicleMap.put(Ikey, Ivalue);
                                    DiagnosisLogger.logInfo("==OnlineUpdateFragment","键：" + Ikey
                                            + " 值：" + Ivalue);
                                }
                                // An empty reply leaves the earlier AppConfig2 entries as they
                                // are. Otherwise the entries are replaced wholesale, saved through
                                // the fragment and indexed again.
                                if(!vehicleMap.isEmpty()){
                                    AppConfig2.autoSave = true;
                                    AppConfig2.rawVehicleEntries.clear();
                                    AppConfig2.rawVehicleEntries.putAll(vehicleMap);
                                    if(!AppConfig2.rawVehicleEntries.isEmpty()){
                                        fragment.saveVehicleEntries();
                                    }
                                    // The index is rebuilt only after the map holds the new
                                    // entries.
                                    AppConfig2.buildEntryIndex();
                                }

                                Set<String> set = AppConfig2.rawVehicleEntries.keySet();
                                String key = null;
                                for(Iterator<String> it = set.iterator();it.hasNext();){
                                    key = it.next();
                                    DiagnosisLogger.logInfo("==OnlineUpdateFragment","key: "+key+"  value: "+AppConfig2.rawVehicleEntries.get(key));
                                }

                                // The new md5 becomes AppConfig.statusCode and is written under
                                // vehicleMd5Key in the Config location; a failed write only shows
                                // a toast, and the chain continues.
                                AppConfig.statusCode = result.get("md5")
                                        .toString();
                                boolean flag = FileUtils2.writeStringToFile(
                                        AppConfig.statusCode,
                                        AppConfig2.vehicleMd5Key, AppConfig.rootPath
                                                + "Config");
                                if (!flag) {
                                    Toast.makeText(fragment.context,fragment.getString(R.string.write_file_error),Toast.LENGTH_SHORT).show();
                                }
                                // Both outcomes continue with message 3, which posts request type
                                // 2.
                                fragment.handler.sendEmptyMessage(3);
                            } else {
                                fragment.handler.sendEmptyMessage(3);
                            }
                        }
                    } catch (Exception e) {
                        // A failure anywhere in the rebuild closes the loading dialog and sends no
                        // message.
                        LoadingDialog.dismissDialog();
                    }
                } else if (requestType == 4) {
                    // sdkdata rows become SDK bins that carry a PCB version; appdata rows become
                    // APP bins that carry the minimum SDK version.
                    List<Map<String, Object>> sysData = JsonUtils
                            .parseJsonArrayFields(
                                    jsonContent,
                                    new String[]{"versionnum", "url",
                                            "pcbversionnum"}, "sdkdata");
                    List<Map<String, Object>> appData = JsonUtils
                            .parseJsonArrayFields(
                                    jsonContent,
                                    new String[]{"versionnum", "url",
                                            "minsdkversionnum"}, "appdata");
                    File binDir = null;
                    if (sysData != null && sysData.size() != 0) {
                        for (int i = 0; i < sysData.size(); i++) {
                            BinInfo bin = new BinInfo();
                            bin.setDownloadurl(sysData.get(i).get("url").toString());
                            bin.setSDKBINVer(sysData.get(i).get("versionnum").toString());
                            bin.setPCBVer(sysData.get(i).get("pcbversionnum").toString());
                            // The local target is the plugin's SDK folder plus the last url
                            // segment. For example, ".../fw/sdk_1.bin" maps to rootPath +
                            // downloadPath + plugin name + "/SDK/sdk_1.bin".
                            final String fullPath = sysData.get(i).get("url").toString();
                            final String binDirectory = AppConfig.rootPath + AppConfig.downloadPath + fragment.getString(R.string.app_bin_plugin_name) + "/" + "SDK/";
                            String[] fileSegments = fullPath.split("/");
                            String filename = fileSegments[fileSegments.length - 1];

                            binDir = new File(binDirectory);
                            if (!binDir.exists()) {
                                binDir.mkdirs();
                            }
                            bin.setURLVer(binDirectory+filename);
                            bin.setBINType("SDK");
                            // Bins are appended to whatever fragment.binInfos already holds.
                            fragment.binInfos.add(bin);
                        }
                    }
                    if (appData != null && appData.size() != 0) {
                        for (int i = 0; i < appData.size(); i++) {
                            BinInfo bin = new BinInfo();
                            bin.setDownloadurl(appData.get(i).get("url").toString());
                            bin.setAPPBINVer(appData.get(i).get("versionnum").toString());
                            bin.setSDKBINVer(appData.get(i).get("minsdkversionnum").toString());
                            final String fullPath = appData.get(i).get("url").toString();
                            // APP bins use the same path rule as SDK bins, under the plugin's APP
                            // folder.
                            final String binDirectory = AppConfig.rootPath + AppConfig.downloadPath + fragment.getString(R.string.app_bin_plugin_name) + "/" + "APP/";
                            String[] fileSegments = fullPath.split("/");
                            String filename = fileSegments[fileSegments.length - 1];
                            File customDir = new File(binDirectory);
                            if (!customDir.exists()) {
                                customDir.mkdirs();
                            }
                            bin.setURLVer(binDirectory+filename);
                            bin.setBINType("APP");
                            fragment.binInfos.add(bin);
                        }
                    }
                    try {
                        if (fragment.binInfos != null && fragment.binInfos.size() != 0) {
                            // filterBinInfos returns the bins to keep. A non-empty result turns on
                            // the header row that UpdateMessageHandler offsets by one; otherwise
                            // the header row is turned off.
                            List<BinInfo> newBinInfos = VciFlasher.filterBinInfos(fragment.binInfos,fragment.getString(R.string.app_bin_plugin_name));
                            if(newBinInfos!=null&&newBinInfos.size()!=0){
                                fragment.headerEnabled = true;
                                fragment.binInfos.clear();
                                fragment.binInfos.addAll(newBinInfos);

                                // Any file already at a target path is deleted, and the manager's
                                // bin records are reset, so each kept bin is fetched again.
                                for (int i = 0; i < fragment.binInfos.size(); i++) {
                                    File f = new File(fragment.binInfos.get(i).getURLVer());
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                                /* 重置download */
                                fragment.downloadManager.cleanBins();
                            }else{
                                fragment.headerEnabled = false;
                            }
                        }else{
                            fragment.headerEnabled = false;
                        }

                    }catch (Throwable e){
                        // Any error in filtering is printed, and the chain still reaches message
                        // 6.
                        e.printStackTrace();
                    }

                    // Message 6 starts loading vehicle metadata whether or not any firmware was
                    // found.
                    fragment.handler.sendEmptyMessage(6);
                } else if (requestType == 5) {
                    if (result.get("updatestate") != null) {
                        // The cast expects a JSON boolean. When the key is absent, canDownload
                        // keeps its earlier value.
                        fragment.canDownload = (Boolean) result.get("updatestate");
                    }
                    // Message 4 goes on to request type 3, the vehicle list.
                    fragment.handler.sendEmptyMessage(4);
                }
            } else if (result.get("resultcode") != null
                    && result.get("resultcode").toString()
                    .equals(AppConfig.code0022)) {
                // Code0022 skips the current step: type 2 moves on to message 0 and type 3 to
                // message 3, while other types do nothing.
                if (requestType == 2) {
                    fragment.handler.sendEmptyMessage(0);
                } else if (requestType == 3) {
                    fragment.handler.sendEmptyMessage(3);
                }
            } else if (result.get("resultcode") != null && result.get("resultcode").toString().equals(AppConfig.code0012)) {
                // With code0012, type 5 still proceeds to message 4; the other types stop and show
                // a confirm dialog.
                if (requestType == 5) {
                    fragment.handler.sendEmptyMessage(4);
                } else {
                    LoadingDialog.dismissDialog();
                    fragment.showConfirmDialog(fragment.getString(R.string.online_pvc_loading_9), true);
                }
            } else if (result.get("resultcode") != null && result.get("resultcode").toString().equals(AppConfig.code0019)) {
                // These codes only show a toast, and the loading dialog and the chain are left as
                // they are.
                Toast.makeText(fragment.context, R.string.error_4, Toast.LENGTH_SHORT).show();
            } else if (result.get("resultcode") != null && result.get("resultcode").toString().equals(AppConfig.code0001)) {
                Toast.makeText(fragment.context, R.string.error_1, Toast.LENGTH_SHORT).show();
            } else {
                // For any other or missing code, type 3 falls back to the result saved in prefs
                // and types 4 and 5 send their usual next message. Any other type sends message 0
                // and, while the fragment is attached, shows result_count_zero.
                LoadingDialog.dismissDialog();
                if(requestType == 3){
                    fragment.handleVersionResult(fragment.prefs.getSavedResult());
                }else if(requestType == 4){
                    fragment.handler.sendEmptyMessage(6);
                } else if (requestType == 5) {
                    fragment.handler.sendEmptyMessage(4);
                }else{
                    fragment.handler.sendEmptyMessage(0);
                    if (fragment.isAdded()) {
                        Toast.makeText(fragment.context,R.string.result_count_zero,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed, and no message is sent.
            e.printStackTrace();
        }
    }
}
