// Stand-in for xUtils 2 OtherUtils: the default user agent of http requests.
package com.lidroid.xutils.util;

import android.content.Context;
import android.os.Build;

public class OtherUtils {
    public static String getUserAgent(Context context) {
        String ua = System.getProperty("http.agent");
        return ua != null ? ua : "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
    }
}
