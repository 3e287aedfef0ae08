/*
 * Request hook for the factory's HTTP client that asks for gzip; DownloadResponseInterceptor
 * unwraps the encoded reply.
 */
package com.fentelor.mds.download;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks for gzip unless the request names its own Accept-Encoding.
 */
class DownloadRequestInterceptor implements HttpRequestInterceptor {
	final DownloadTaskFactory outer;

	DownloadRequestInterceptor(DownloadTaskFactory factory) {
		outer = factory;
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		// An Accept-Encoding already set by the caller is kept unchanged.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
