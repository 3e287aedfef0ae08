/*
 * Response hook for the factory's HTTP client that swaps a gzip-encoded entity for a decompressing
 * wrapper, so readers of the body get plain bytes.
 */
package com.fentelor.mds.download;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HttpContext;

/**
 * Unwraps a gzip-encoded response body.
 */
class DownloadResponseInterceptor implements HttpResponseInterceptor {
	final DownloadTaskFactory outer;

	DownloadResponseInterceptor(DownloadTaskFactory factory) {
		outer = factory;
	}

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// A response without a body or without Content-Encoding is left untouched.
		Header encoding = entity == null ? null : entity.getContentEncoding();
		if (encoding != null) {
			for (HeaderElement element : encoding.getElements()) {
				// The match ignores case, so "GZIP" also counts; other codings pass through as
				// they are.
				if ("gzip".equalsIgnoreCase(element.getName())) {
					response.setEntity(new GzipDecompressingEntity(entity));
					// One wrap is enough, so further elements are not checked.
					return;
				}
			}
		}
	}
}
