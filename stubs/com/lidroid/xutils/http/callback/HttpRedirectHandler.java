// Stand-in for xUtils 2 HttpRedirectHandler: gives the request to follow for a redirect response (null = none).
package com.lidroid.xutils.http.callback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpRedirectHandler {
    HttpRequestBase getDirectRequest(HttpResponse response);
}
