/*
 * Builds the Apache HttpClient used for file downloads and starts each download as an HttpHandler
 * on a static priority executor. The constructor fixes timeouts, connection limits, URL schemes,
 * retries and the request and response interceptors once per factory. Every download call then
 * builds an HttpRequest and an HttpHandler over that same client and HttpContext, starts it, and
 * returns the running handler so the caller can follow or stop it. The executor and cache are
 * static, so all factory instances share them.
 */
package com.fentelor.mds.download;

import android.text.TextUtils;

import com.lidroid.xutils.http.HttpCache;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.HttpRedirectHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RetryHandler;
import com.lidroid.xutils.task.PriorityExecutor;
import com.lidroid.xutils.util.OtherUtils;

import org.apache.http.HttpVersion;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class DownloadTaskFactory {

    /**
     * Static, so every factory queues onto the same three-thread pool, and setPoolSize on any
     * instance resizes it for all.
     */
    private static final PriorityExecutor executor = new PriorityExecutor(3);

    public static final HttpCache cache = new HttpCache();

    /**
     * Taken from the shared cache's default and applied to each handler this factory creates.
     */
    private long expiry = cache.getDefaultExpiryTime();

    private final DefaultHttpClient httpClient;
    /**
     * One context shared by all handlers of this factory, so state placed in it by the
     * interceptors is visible across downloads.
     */
    private final HttpContext httpContext = new BasicHttpContext();

    private HttpRedirectHandler httpRedirectHandler;

    private String charset = "UTF-8";


    public DownloadTaskFactory() {
        // Defaults to a 15000 ms timeout and the library's user agent.
        this(15000, null);
    }

    public DownloadTaskFactory(int timeOut, String userAgent) {

        HttpParams params = new BasicHttpParams();

        // The same timeOut in milliseconds bounds waiting for a pooled connection, connecting and
        // each socket read.
        ConnManagerParams.setTimeout(params, timeOut);
        HttpConnectionParams.setSoTimeout(params, timeOut);
        HttpConnectionParams.setConnectionTimeout(params, timeOut);

        if (TextUtils.isEmpty(userAgent)) {
            userAgent = OtherUtils.getUserAgent(null);
        }
        HttpProtocolParams.setUserAgent(params, userAgent);

        // At most 10 connections per route and 10 overall, above the executor's three default
        // threads.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
        ConnManagerParams.setMaxTotalConnections(params, 10);

        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // A thread-safe connection manager is required because handlers on several executor
        // threads use this one client at once.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);

        httpClient = new DefaultHttpClient(manager, params);

        // Failed requests are retried up to 3 times by RetryHandler.
        httpClient.setHttpRequestRetryHandler(new RetryHandler(3));

        // Both interceptors receive this factory so they can read its settings for each request
        // and response.
        httpClient.addRequestInterceptor(new DownloadRequestInterceptor(this));

        httpClient.addResponseInterceptor(new DownloadResponseInterceptor(this));
    }

    /**
     * Rejects a null url or target with IllegalArgumentException before anything is queued; params
     * are optional and, when given, also set the handler's priority.
     */
    public HttpHandler download(final HttpRequest.HttpMethod method, String url, String target, RequestParams params, boolean autoResume, boolean autoRename, final RequestCallBack callback) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("target may not be null");
        }

        HttpRequest request = new HttpRequest(method, url);

        HttpHandler handler = new HttpHandler(httpClient, httpContext, charset, callback);
        handler.setExpiry(expiry);
        handler.setHttpRedirectHandler(httpRedirectHandler);

        if (params != null) {
            request.setRequestParams(params, handler);
            handler.setPriority(params.getPriority());
        }
        // Runs asynchronously; the returned handler reports through callback as the download
        // progresses.
        handler.executeOnExecutor(executor, request, target, autoResume, autoRename);
        return handler;
    }

    /**
     * Passes the file metadata and buy and zip flags to the handler's execution; unlike the
     * overload above, it does not read a priority from params.
     */
    public HttpHandler download(final HttpRequest.HttpMethod method, String url, String target, RequestParams params, boolean autoResume, boolean autoRename, String fileName, String fileVehicleNum, String fileVersion, String fileSecret, String zipUncompressFile, boolean isBuy, boolean isZip, final RequestCallBack callback) {
        if (url == null) {
            throw new IllegalArgumentException("url may not be null");
        }
        if (target == null) {
            throw new IllegalArgumentException("target may not be null");
        }

        HttpRequest request = new HttpRequest(method, url);

        HttpHandler handler = new HttpHandler(httpClient, httpContext, charset, callback);
        handler.setExpiry(expiry);
        handler.setHttpRedirectHandler(httpRedirectHandler);

        request.setRequestParams(params, handler);

        handler.executeOnExecutor(executor, request, target, autoResume, autoRename, fileName, fileVehicleNum, fileVersion, fileSecret, zipUncompressFile, isBuy, isZip);
        return handler;
    }

    public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename, final RequestCallBack callback) {
        // Shorthand for a GET with no request params.
        return download(HttpRequest.HttpMethod.GET, url, target, null, autoResume, autoRename, callback);
    }

    public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename, String fileName, String fileVehicleNum, String fileVersion, String fileSecret, String zipUncompressFile, boolean isBuy, boolean isZip, RequestCallBack callback) {
        return download(HttpRequest.HttpMethod.GET, url, target, null, autoResume, autoRename, fileName, fileVehicleNum, fileVersion, fileSecret, zipUncompressFile, isBuy, isZip, callback);
    }

    public DownloadTaskFactory setPoolSize(int poolSize) {
        // Changes the static executor, so every factory instance is affected.
        executor.setPoolSize(poolSize);
        return this;
    }

}
