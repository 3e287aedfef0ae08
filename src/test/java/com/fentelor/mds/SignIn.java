/*
 * Logs a user in through the servlet and leaves the app's stores as a successful login would:
 * preferences from the reply, the saved USER file, a fresh database instance, the profile fetched
 * by PersonalInfoThread, and the VCI list. as() takes its context and storage volume from AppHost,
 * so AppHost must be booted first.
 */
package com.fentelor.mds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fentelor.mds.core.PersonalInfoThread;
import com.fentelor.mds.model.User;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.AppPrefs;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.util.FileUtil;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.util.HttpUtil;
import com.fentelor.mds.util.JsonUtils;
import com.fentelor.mds.util.NetworkUtils;

import org.json.JSONObject;

/** A logged-in state as the splash login stores it: a real login request (msgCode4), then prefs, USER.dat, the profile row (msgCode5), VCI list. */
public final class SignIn {
    private SignIn() {
    }

    public static JSONObject post(int serviceNo, String query) throws Exception {
        // The reply bytes are decoded with the platform default charset and parsed as one JSON
        // object, which throws on any other reply.
        return new JSONObject(new String(HttpUtil.post(AppConfig.servletUrl, "serviceno=" + serviceNo, query)));
    }

    public static AppPrefs as(String name, String password) throws Exception {
        Context c = AppHost.app();
        FileUtil.setStorageRoot(c, AppHost.volume.getPath());
        String query = "&customerno=" + AppConfig.postalCode + "&username=" + name + "&password=" + password;
        JSONObject r = post(AppConfig.msgCode4, query);
        AppPrefs prefs = AppPrefs.getInstance(c);
        prefs.setGuid(r.getString("guid"));
        prefs.setCipherCode(r.getString("ciphercode"));
        prefs.setVciCount(r.getInt("vcicount"));
        prefs.setSucessLogin("1");
        // When vcicount is 0 a constant serial is stored and vcilist is not read.
        prefs.setVciSn(r.getInt("vcicount") == 0 ? "000000000000" : r.getJSONArray("vcilist").getJSONObject(0).getString("vcisn"));
        User u = new User();
        u.setUserName(name);
        u.setPassword(password);
        AppConfig.currentUser = u;
        FileUtils2.saveUser(u, "USER");
        DatabaseOperator db = DatabaseOperator.getInstance(c);
        db.close();
        // Closing and clearing the singleton makes the next getInstance open the database again
        // instead of reusing the one already open.
        db.clearInstance(); // another user's database
        // Calling run() directly runs the profile request on this thread, so it finishes before
        // the VCI list is saved.
        new PersonalInfoThread(c, "&customerno=" + AppConfig.postalCode + "&guid=" + prefs.getGuid(), new Handler(Looper.getMainLooper())).run();
        NetworkUtils.saveVciList(JsonUtils.parseJsonArrayFields(r.toString(), new String[]{"vcisn", "bluetoothadd", "pairingpwd", "masterstatus"}, "vcilist"), c);
        return prefs;
    }
}
