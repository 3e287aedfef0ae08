// Stand-in for xUtils 2 ResponseInfo: the result of a finished request.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

public final class ResponseInfo<T> {
    public final T result;
    public final boolean resultFormCache;
    public final int statusCode;

    public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
        this.result = result;
        this.resultFormCache = resultFormCache;
        statusCode = response == null ? 0 : response.getStatusLine().getStatusCode();
    }
}
