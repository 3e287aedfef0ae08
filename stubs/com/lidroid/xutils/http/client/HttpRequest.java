// Stand-in for xUtils 2 HttpRequest: an httpclient request with a chosen method, so DefaultHttpClient can run it.
package com.lidroid.xutils.http.client;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBackHandler;
import java.net.URI;
import org.apache.http.Header;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpRequest extends HttpRequestBase {
    public enum HttpMethod { GET, POST, PUT, DELETE, HEAD }

    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() { return method.name(); }

    /**
     * Copies headers only, ignoring callBackHandler; xUtils also adds query parameters and the
     * body.
     */
    public void setRequestParams(RequestParams params, RequestCallBackHandler callBackHandler) {
        if (params == null) return;
        for (Header h : params.getHeaders()) addHeader(h);
    }
}
