// Stand-in for xUtils 2 HttpCache: only the default expiry of cached GET results is used.
package com.lidroid.xutils.http;

public class HttpCache {
    private static final long DEFAULT_EXPIRY_TIME = 60 * 1000;

    public long getDefaultExpiryTime() { return DEFAULT_EXPIRY_TIME; }
}
