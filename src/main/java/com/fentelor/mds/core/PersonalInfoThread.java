/*
 * Fetches the user's profile from the servlet on a background thread, stores it in the local user
 * table, then notifies the handler. run posts requestBody with service number AppConfig.msgCode5
 * and parses the JSON reply. On result code AppConfig.code0000 it reads six profile fields into
 * personalInfo and passes them to saveUserInfo. The finally block calls sendMessage on every exit
 * from the try, so each run sends the handler one message whatever the outcome.
 */
package com.fentelor.mds.core;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.model.User;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 获取个人信息线程
 */
public class PersonalInfoThread extends Thread {
    private static final String tag = PersonalInfoThread.class.getName();
    private String requestBody;
    private Handler handler;
    private Map personalInfo = new HashMap();
    private Context context;
    
    public PersonalInfoThread(Context context, String requestBody, Handler handler) {
        this.requestBody = requestBody;
        this.handler = handler;
        this.context = context;
    }
    
    /**
     * Copies the profile into a User, turning absent values and the literal string "null" into "",
     * and storing address as the position. If db.save returns null, the same fields are written as
     * an update to the user_info_table rows whose userName equals the username value. Any
     * exception is swallowed, including the one thrown when username is absent during that update.
     */
    private void saveUserInfo(Map map) {
        try {
        	DatabaseOperator db = DatabaseOperator.getInstance(context);
            User user = new User();
            user.setUserName(map.get("username") == null || map.get("username").toString().equals("null") ? "" : map.get("username").toString());
            user.setPassword(map.get("password") == null || map.get("password").toString().equals("null") ? "" : map.get("password").toString());
            user.setTel(map.get("telno") == null || map.get("telno").toString().equals("null") ? "" : map.get("telno").toString());
            user.setEmail(map.get("email") == null || map.get("email").toString().equals("null") ? "" : map.get("email").toString());
            user.setCompanyName(map.get("company") == null || map.get("company").toString().equals("null") ? "" : map.get("company").toString());
            user.setPosition(map.get("address") == null || map.get("address").toString().equals("null") ? "" : map.get("address").toString());
            Long long1 = db.save(user);
            if(long1 == null) {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("password", map.get("password") == null || map.get("password").toString().equals("null") ? "" : map.get("password").toString());
                contentvalues.put("tel", map.get("telno") == null || map.get("telno").toString().equals("null") ? "" : map.get("telno").toString());
                contentvalues.put("companyName", map.get("company") == null || map.get("company").toString().equals("null") ? "" : map.get("company").toString());
                contentvalues.put("email", map.get("email") == null || map.get("email").toString().equals("null") ? "" : map.get("email").toString());
                contentvalues.put("position", map.get("address") == null || map.get("address").toString().equals("null") ? "" : map.get("address").toString());
                db.update("user_info_table", contentvalues, "userName=?", new String[]{map.get("username").toString()});
            }
        } catch(Exception e) { }
    }
    
    @Override
    public void run() {
        String jsonReturnString = null;
        super.run();
        Message message = new Message();
        try {
            String serviceParam = new StringBuilder("serviceno=").append(AppConfig.msgCode5).toString();
            byte response[] = HttpUtil.post(AppConfig.servletUrl, serviceParam, requestBody);
            if(response != null) {
                jsonReturnString = new String(response);
                Map hashmap = new HashMap();
                String resultFields[] = {
                    "resultcode"
                };
                // If resultcode is absent, the equals call throws an unchecked exception that
                // neither catch handles. The finally block still sends the message, with what left
                // at its default of 0.
                hashmap = JsonUtils.parseJsonFields(jsonReturnString, resultFields, null);
                if(hashmap.get("resultcode").equals(AppConfig.code0000)) {
                    String infoFields[] = {
                        "username", "password", "telno", "company", "email", "address"
                    };
                    personalInfo = JsonUtils.parseJsonFields(jsonReturnString, infoFields, null);
                    saveUserInfo(personalInfo);
                    // key is declared outside the loop because the loop's update clause does the
                    // logging. That clause reads key after the body has assigned it from the
                    // iterator, so each key is logged once.
                    String key;
                    // the password value is masked so it never reaches the log
                    for(Iterator iterator = personalInfo.keySet().iterator(); iterator.hasNext(); DiagnosisLogger.logDebug(tag, (new StringBuilder("==key=")).append(key).append("==value=").append("password".equals(key) ? "***" : personalInfo.get(key)).toString())) {
                        key = (String)iterator.next();
                    }
                    DiagnosisLogger.logDebug(tag, "===GetPersonalThread=RESPOND_SUCCESS=");
                    // Success, a non-matching result code, a null response and both caught
                    // exceptions all set what to 8, so the handler cannot tell these outcomes
                    // apart by what.
                    message.what = 8;
                    return;
                } else {
                    message.what = 8;
                    return;
                }
            } else {
                message.what = 8;
                return;
            }
        } catch(SocketException e) {
            message.what = 8;
            e.printStackTrace();
        } catch(JSONException e) {
            message.what = 8;
            e.printStackTrace();
            return;
        } finally {
            handler.sendMessage(message);
        }
        return;
    }
}
