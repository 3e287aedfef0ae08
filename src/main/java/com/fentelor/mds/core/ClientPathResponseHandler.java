/*
 * Handles the reply to the client-path POST. It shows a loading dialog while the request runs and
 * shows a toast on HTTP failure. On success it reads the first "data" entry's clientpath and
 * ciphercode from the JSON reply. It then passes a one-entry map from the current user name to
 * "deviceId,ciphercode" back to the owning ClientPathRequest, which saves it encrypted under
 * AppConfig.userName followed by clientpath.
 */
package com.fentelor.mds.core;

import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.JsonUtils;
import com.fentelor.mds.view.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

class ClientPathResponseHandler extends AsyncHttpResponseHandler {
    final ClientPathRequest owner;
    
    ClientPathResponseHandler(ClientPathRequest owner) {
        super();
        this.owner = owner;
    }
    
    /**
     * Splits on both slash kinds and reports whether any trimmed segment is exactly "..". For
     * example, "a\\ ..\\b" gives the segments "a", " ..", "b" and returns true, while "a/..b"
     * returns false.
     */
    private static boolean hasParentSegment(String path) {
        for(String segment : path.replace("\\", "/").split("/")) {
            if(segment.trim().equals("..")) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
        Toast.makeText(owner.context, owner.context.getString(R.string.toast_http_error), Toast.LENGTH_SHORT).show();
    }
    
    @Override
    public void onFinish() {
        super.onFinish();
        LoadingDialog.dismissDialog();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        LoadingDialog.showDialog(owner.context, owner.context.getString(R.string.dialog_default_func_get), true, false, null);
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String resultCode = null;
        String clientPath = null;
        String cipherCode = null;
        final String returnString = new String(responseBody);
        try {
            resultCode = JsonUtils.parseJsonFields(returnString, new String[]{
                "resultcode"
            }, null).get("resultcode").toString();
            // Nothing is parsed or saved unless resultcode equals AppConfig.code0000. Only
            // JSONException is caught in this method.
            if(resultCode.equals(AppConfig.code0000)) {
                List list = JsonUtils.parseJsonArrayFields(returnString, new String[]{
                    "vehicleNum", "ciphercode", "clientpath", "versionpath"
                }, "data");
                if(list != null) {
                    clientPath = ((Map) list.get(0)).get("clientpath").toString();
                    cipherCode = ((Map) list.get(0)).get("ciphercode").toString();
                    Map<String, String> deviceMap = new HashMap<String, String>();
                    deviceMap.put(AppConfig.currentUser.getUserName(), new StringBuilder(String.valueOf(owner.deviceId)).append(",").append(cipherCode).toString());
                    // A path containing a ".." segment is not written at all. Any other path is
                    // appended directly to AppConfig.userName to form the target directory.
                    if(!hasParentSegment(clientPath)) {
                        owner.saveEncrypted(new StringBuilder(String.valueOf(AppConfig.userName)).append(clientPath).toString(), deviceMap);
                    }
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
}
