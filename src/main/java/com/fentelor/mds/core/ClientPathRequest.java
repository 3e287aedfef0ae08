/*
 * Sends a prepared parameter set to the configured servlet URL and, through
 * ClientPathResponseHandler, writes an encrypted per-user record to disk once the reply arrives.
 * The handler keeps a reference to this object, reads its context and deviceId, and calls
 * saveEncrypted on it, so those fields are shared between the two classes.
 */
package com.fentelor.mds.core;

import android.content.Context;

import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppConfig2;
import com.fentelor.mds.util.FileUtils2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class ClientPathRequest {
    private String tag;
    private final int stateStart = 1;
    private final int stateRunning = 2;
    private final int statePaused = 3;
    private final int stateDone = 4;
    private final int stateFailed = 5;
    private final int stateCancelled = 6;
    private final int stateRetry = 7;
    private final int stateTimeout = 8;
    private final int stateIdle = 0;
    Context context;
    String deviceId;
    private RequestParams requestParams;
    private Map resultMap = new HashMap();
    
    public ClientPathRequest(Context context, String deviceId, RequestParams requestParams) {
        this.tag = this.getClass().getSimpleName().toString();
        this.context = context;
        this.requestParams = requestParams;
        this.deviceId = deviceId;
    }
    
    /**
     * Encrypts the map's toString() form with AppConfig.defaultCipherKey and writes it as the file
     * named AppConfig2.authFileName inside path, after backslashes in path become forward slashes.
     * Any exception is printed and returns false.
     */
    final boolean saveEncrypted(String path, Map map) {
        boolean ret = false;
        try {
            ret = FileUtils2.writeStringToFile(AesUtil.encryptAes(map.toString(), AppConfig.defaultCipherKey), AppConfig2.authFileName, path.replace("\\", "/"));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public void postRequest() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(AppConfig.servletUrl, requestParams, new ClientPathResponseHandler(this));
    }
}
