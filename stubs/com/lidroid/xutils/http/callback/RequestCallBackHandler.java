// Stand-in for xUtils 2 RequestCallBackHandler: receives transfer progress; false asks the transfer to stop.
package com.lidroid.xutils.http.callback;

public interface RequestCallBackHandler {
    boolean updateProgress(long total, long current, boolean forceUpdateUI);
}
