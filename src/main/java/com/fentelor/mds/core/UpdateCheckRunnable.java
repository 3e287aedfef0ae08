/*
 * Asks the servlet (service number AppConfig.msgCode11) whether a newer package exists for this
 * customer, md5, vehicle serial and guid, and turns the reply into a handler message. Result codes
 * map to what values: code0000 gives 4 with a ZipInfo in obj, code0022 gives 3, code0001 gives 8,
 * code0008 gives 9, code0012 gives 10, code0019 gives 11 and code0014 gives 13. Any other code, a
 * null response or a caught exception gives 12. On the 4 path it also stores the returned md5 in
 * AppConfig.status.
 */
package com.fentelor.mds.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.model.ZipInfo;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新线程
 */
public class UpdateCheckRunnable implements Runnable {
    private Context context;
    private Handler handler;
    private String md5;
    private String guid;
    private String vehicleSn;
    private String tag;
    
    public UpdateCheckRunnable(Context context, String guid, String md5, String vehicleSn, Handler handler) {
        this.tag = this.getClass().getSimpleName().toString();
        this.context = context;
        this.md5 = md5;
        this.guid = guid;
        this.vehicleSn = vehicleSn;
        this.handler = handler;
    }
    
    @Override
    public void run() {
    	String query = null;
    	String serviceParam = null;
        Message message = new Message();
        try{
            // The query begins with "&" and is sent separately from the serviceno selector, for
            // example "&customerno=P&md5=M&vcisn=S&guid=G".
            query = new StringBuilder("&customerno=").append(AppConfig.postalCode).append("&md5=").append(md5)
                    .append("&vcisn=").append(vehicleSn).append("&guid=").append(guid).toString();
            serviceParam = new StringBuilder("serviceno=").append(AppConfig.msgCode11).toString();
            DiagnosisLogger.logInfo(tag, "准备开始网络访问");
            byte[] response = HttpUtil.post(AppConfig.servletUrl, serviceParam, query);
            DiagnosisLogger.logInfo(tag, "网络访问完成");
            if(response != null) {
                DiagnosisLogger.logDebug(tag, "返回的数据不为空");
                String jsonReturnString = new String(response);
                DiagnosisLogger.logInfo(tag, "==jsonReturnString==" + jsonReturnString);
                Map hashmap = new HashMap<String, String>();
                String[] resultFields = new String[]{
                     "resultcode", "url", "md5"
                };
                hashmap = JsonUtils.parseJsonFields(jsonReturnString, resultFields, null);
                // A null hashmap fails this test, then throws on the get in the next condition.
                // That NullPointerException lands in the Exception catch and is reported as 12.
                if(hashmap != null && hashmap.get("resultcode").equals(AppConfig.code0000)) {
                    AppConfig.status = hashmap.get("md5").toString();
                    String url = (String) hashmap.get("url");
                    ZipInfo zipInfo = new ZipInfo();
                    zipInfo.setZipname(url.substring(url.lastIndexOf("/"), url.length()));
                    zipInfo.setDownloadUrl((String) hashmap.get("url"));
                    // The download details travel in message.obj, so the receiver of what 4 gets
                    // this ZipInfo rather than the raw JSON.
                    zipInfo.setTargetpath(AppConfig.userName);
                    message.obj = zipInfo;
                    message.what = 4;
                    handler.sendMessage(message);
                } else if(hashmap.get("resultcode").equals(AppConfig.code0022)) {
                    message.what = 3;
                    handler.sendMessage(message);
                    DiagnosisLogger.logDebug(tag, "无更新");
                } else if(hashmap.get("resultcode").equals(AppConfig.code0001)) {
                    message.what = 8;
                    handler.sendMessage(message);
                } else if(hashmap.get("resultcode").equals(AppConfig.code0008)) {
                    message.what = 9;
                    handler.sendMessage(message);
                } else if(hashmap.get("resultcode").equals(AppConfig.code0012)) {
                    message.what = 10;
                    handler.sendMessage(message);
                } else if(hashmap.get("resultcode").equals(AppConfig.code0019)) {
                    message.what = 11;
                    handler.sendMessage(message);
                }  else if(hashmap.get("resultcode").equals(AppConfig.code0014)) {
                    message.what = 13;
                    handler.sendMessage(message);
                }  else {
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
