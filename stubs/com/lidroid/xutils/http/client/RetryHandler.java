// Stand-in for xUtils 2 RetryHandler: retries a failed request up to a given count, not for unknown hosts,
// TLS handshake failures or aborted requests.
package com.lidroid.xutils.http.client;

import java.io.IOException;
import java.net.UnknownHostException;
import javax.net.ssl.SSLHandshakeException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class RetryHandler implements HttpRequestRetryHandler {
    private final int maxRetries;

    public RetryHandler(int maxRetries) { this.maxRetries = maxRetries; }

    @Override
    public boolean retryRequest(IOException e, int executionCount, HttpContext context) {
        if (executionCount > maxRetries || e instanceof UnknownHostException || e instanceof SSLHandshakeException) return false;
        Object request = context == null ? null : context.getAttribute(ExecutionContext.HTTP_REQUEST);
        return !(request instanceof HttpUriRequest && ((HttpUriRequest) request).isAborted());
    }
}
