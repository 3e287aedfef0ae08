/*
 * Downloads the vehicle list from the servlet (service number AppConfig.msgCode18) and replaces
 * the shared AppConfig2.rawVehicleEntries map with it. It saves that map encrypted under
 * AppConfig.rootPath plus "Config" and rebuilds the entry index before reporting to the handler.
 * On result code AppConfig.code0000 the reply's md5 goes to AppConfig.statusCode and, on a manual
 * check, is also written to disk. Other codes and failures map to what values as in
 * UpdateCheckRunnable, except that the no-update reply depends on manualCheck.
 */
package com.fentelor.mds.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VehicleListUpdateThread extends Thread {
    private Context context;
    private String guid;
    private Handler handler;
    private String md5;
    /**
     * Selects the reply codes: a manual check gets 19 on success and 10 on code0022, while an
     * automatic one gets 2 and 7.
     */
    private boolean manualCheck;
    private String vehicleSn;
    private String tag;
    
    public VehicleListUpdateThread(Context context, String guid, String md5, String vehicleSn, Handler handler, boolean manualCheck) {
        this.tag = new StringBuilder("==").append(this.getClass().getSimpleName().toString()).toString();
        this.manualCheck = false;
        this.context = context;
        this.guid = guid;
        this.md5 = md5;
        this.vehicleSn = vehicleSn;
        this.handler = handler;
        this.manualCheck = manualCheck;
    }
    
    /**
     * Serializes rawVehicleEntries with toString(), encrypts it with AppConfig.defaultCipherKey,
     * and writes it as the file named AppConfig2.mapTotalKey in AppConfig.rootPath followed by
     * "Config". A false write result and any exception are both logged and return false.
     */
    private boolean saveVehicleEntries() {
        String s = null;
        boolean b = false;
        String s1 = null;
        try {
            s = AesUtil.encryptAes(AppConfig2.rawVehicleEntries.toString(), AppConfig.defaultCipherKey);
            s1 = new StringBuilder(String.valueOf(AppConfig.rootPath)).append("Config").toString();
            b = FileUtils2.writeStringToFile(s, AppConfig2.mapTotalKey, s1);
            if(!b) {
                DiagnosisLogger.logInfo(tag, "==保存文件失败");
            }
        } catch(Exception e) {
            DiagnosisLogger.logInfo(tag, "==保存文件失败");
            e.printStackTrace();
        }
        return b;
    }
    
    @Override
    public void run() {
        String text = null;
        Message message = new Message();
        super.run();
        ArrayList<Map<String, Object>> arraylist = new ArrayList<Map<String, Object>>();
        byte[] response = null;
        try {
            // md5 is trimmed before sending, so a null md5 throws here and the run reports 12.
            // Example query: "&customerno=P&guid=G&md5=M&vcisn=S".
            text = new StringBuilder("&customerno=").append(AppConfig.postalCode).append("&guid=")
                .append(guid).append("&md5=").append(md5.trim()).append("&vcisn=").append(vehicleSn).toString();
            DiagnosisLogger.logDebug(tag, "准备开始网络访问");
            response = HttpUtil.post(AppConfig.servletUrl, new StringBuilder("serviceno=").append(AppConfig.msgCode18).toString(), text);
            DiagnosisLogger.logDebug(tag, "网络访问完成");
            if(response != null) {
                DiagnosisLogger.logDebug(tag, "返回的数据不为空");
                String jsonReturnData = new String(response);
                Map map = new HashMap<String, String>();
                String[] resultCodeField = new String[]{
                    "resultcode", "count", "md5"
                };
                map = JsonUtils.parseJsonFields(jsonReturnData, resultCodeField, null);
                if(map != null && map.get("resultcode").equals(AppConfig.code0000)) {
                    String[] vehicleFields = new String[]{
                        "ifbuy", "maxver", "vehiclenum", "smartormanual", "vehicleid", "isupdate"
                            , "cn", "en", "clientpath", "vehicleBrand", "desc", "lifecycle"
                    };
                    // The vehicle records come from the "content" array. A null list throws at
                    // size() and is reported as 12.
                    List vehicleList = JsonUtils.parseJsonArrayFields(jsonReturnData, vehicleFields, "content");
                    DiagnosisLogger.logDebug(tag, new StringBuilder("包含的车型个数：").append(vehicleList.size()).toString());
                    AppConfig.statusCode = map.get("md5").toString();
                    String vehicleNum = null;
                    String maxVer = null;
                    String clientPath = null;
                    String vehicleId = null;
                    String enName = null;
                    String cnName = null;
                    String vehicleBrand = null;
                    String isUpdate = null;
                    String ifBuy = null;
                    String smartOrManual = null;
                    String desc = null;
                    Map<String, String> entries = new HashMap<String, String>();
                    // Each record becomes one entry keyed by the trimmed vehiclenum. The other
                    // eleven fields are joined by "&#" in the order maxver, ifbuy, clientpath,
                    // vehicleid, en, cn, isupdate, smartormanual, vehicleBrand, desc, lifecycle;
                    // maxver "2.1" and ifbuy "1" start the value as "2.1&#1&#". A repeated
                    // vehiclenum keeps only its last record. Any missing field throws, so one bad
                    // record aborts the whole update with code 12 before the shared map is
                    // touched.
                    for(int i = 0; i < vehicleList.size(); i++) {
                        vehicleNum = ((Map) vehicleList.get(i)).get("vehiclenum").toString().trim();
                        maxVer = ((Map) vehicleList.get(i)).get("maxver").toString().trim();
                        ifBuy = ((Map) vehicleList.get(i)).get("ifbuy").toString().trim();
                        // Backslashes in clientpath are turned into forward slashes before
                        // storing, so stored paths use a single separator.
                        clientPath = ((Map) vehicleList.get(i)).get("clientpath").toString().replace("\\", "/").trim();
                        vehicleId = ((Map) vehicleList.get(i)).get("vehicleid").toString().trim();
                        enName = ((Map) vehicleList.get(i)).get("en").toString().trim();
                        cnName = ((Map) vehicleList.get(i)).get("cn").toString().trim();
                        isUpdate = ((Map) vehicleList.get(i)).get("isupdate").toString().trim();
                        smartOrManual = ((Map) vehicleList.get(i)).get("smartormanual").toString().trim();
                        vehicleBrand = ((Map) vehicleList.get(i)).get("vehicleBrand").toString().trim();
                        desc = ((Map) vehicleList.get(i)).get("desc").toString().trim();
                        // text is reused here to hold lifecycle, since the query string it held is
                        // no longer needed.
                        text = ((Map) vehicleList.get(i)).get("lifecycle").toString().trim();
                        entries.put(vehicleNum, new StringBuilder(String.valueOf(maxVer)).append("&#").append(ifBuy).append("&#").append(clientPath).append("&#").append(vehicleId)
                            .append("&#").append(enName).append("&#").append(cnName).append("&#").append(isUpdate).append("&#").append(smartOrManual).append("&#").append(vehicleBrand)
                            .append("&#").append(desc).append("&#").append(text).toString());
                    }
                    // An empty vehicle list leaves the existing entries, the saved file and the
                    // index untouched, but still goes on to send 19 or 2.
                    if(!entries.isEmpty()) {
                        AppConfig2.autoSave = true;
                        // Entries are replaced wholesale, then saved to disk and reindexed. A
                        // failed save is reported as code 12 and the new md5 is not recorded.
                        AppConfig2.rawVehicleEntries.clear();
                        AppConfig2.rawVehicleEntries.putAll(entries);
                        if(!AppConfig2.rawVehicleEntries.isEmpty()) {
                            boolean saved = saveVehicleEntries();
                            // The index is rebuilt from the new entries even when the save failed,
                            // so memory and disk can differ after a 12.
                            AppConfig2.buildEntryIndex();
                            if(!saved) {
                                message.what = 12;
                                handler.sendMessage(message);
                                // The early return after a failed save keeps the success message
                                // from also being sent.
                                return;
                            }
                        }
                    }
                    if(manualCheck) {
                        // The md5 file is written only on a manual check, and its boolean result
                        // does not affect the message.
                        FileUtils2.writeStringToFile(AppConfig.statusCode, AppConfig2.vehicleMd5Key, new StringBuilder(String.valueOf(AppConfig.rootPath)).append("Config").toString());
                        message.what = 19;
                    } else {
                        message.what = 2;
                    }
                    handler.sendMessage(message);
                    return;
                } else if(map.get("resultcode").equals(AppConfig.code0022)) {
                    if(manualCheck) {
                        message.what = 10;
                    } else {
                        message.what = 7;
                    }
                    handler.sendMessage(message);
                    DiagnosisLogger.logDebug(tag, "无更新");
                } else if(map.get("resultcode").equals(AppConfig.code0001)) {
                    message.what = 8;
                    handler.sendMessage(message);
                } else if(map.get("resultcode").equals(AppConfig.code0008)) {
                    message.what = 9;
                    handler.sendMessage(message);
                } else if(map.get("resultcode").equals(AppConfig.code0012)) {
                    // code0012 also sends 10, the same value a manual check sends for code0022.
                    message.what = 10;
                    handler.sendMessage(message);
                } else if(map.get("resultcode").equals(AppConfig.code0019)) {
                    message.what = 11;
                    handler.sendMessage(message);
                } else if(map.get("resultcode").equals(AppConfig.code0014)) {
                    message.what = 13;
                    handler.sendMessage(message);
                } else {
                    message.what = 12;
                    handler.sendMessage(message);
                }
            } else {
                message.what = 12;
                handler.sendMessage(message);
                DiagnosisLogger.logDebug(tag, "无网络");
            }
        } catch(SocketException e) {
            message.what = 12;
            handler.sendMessage(message);
            DiagnosisLogger.logDebug(tag, "套接字异常");
            e.printStackTrace();
        } catch(Exception e) {
            message.what = 12;
            handler.sendMessage(message);
            DiagnosisLogger.logDebug(tag, "其他异常");
            e.printStackTrace();
        }
    }
}
