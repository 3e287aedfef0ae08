// Stand-in for xUtils 2 RequestCallBack (not served by any registry), with the app's onUnZip/onZipFinsh hooks.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    protected Object userTag;
    private int rate = 1000;

    /** Least time in ms between two progress reports. */
    public int getRate() { return rate; }
    public Object getUserTag() { return userTag; }
    public void setUserTag(Object userTag) { this.userTag = userTag; }
    public void onStart() {}
    public void onCancelled() {}
    public void onLoading(long total, long current, boolean isUploading) {}
    public void onUnZip() {}
    public void onZipFinsh() {}
    public abstract void onSuccess(ResponseInfo<T> responseInfo);
    public abstract void onFailure(HttpException error, String msg);
}
