package com.fentelor.mds.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Form POSTs to the server. The body comes back as bytes, or null on any failure (server
 * unreachable included) other than a SocketException on a broken connection, which the callers
 * handle themselves.
 */
public class HttpUtil {

	/** serviceNo is "serviceno=N", params the already encoded "&key=value..." rest */
	public static byte[] post(String url, String serviceNo, String params) throws SocketException {
		// With null params the body is just serviceNo.
		return send(url, serviceNo + (params == null ? "" : params));
	}

	/** encodes the keys and values itself */
	public static byte[] request(String url, Map params) throws SocketException {
		StringBuilder body = new StringBuilder();
		try {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				// "&" goes only between pairs. A null key or value is sent as "null". For example,
				// {a="x y"} gives "a=x+y".
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			// Thrown only for an unknown charset, and UTF-8 is always available.
			return null;
		}
		return send(url, body.toString());
	}

	private static byte[] send(String url, String body) throws SocketException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect, then 30 s allowed between reads.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 returns null, and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (java.net.ConnectException e) {
			return null;
		} catch (SocketException e) {
			throw e;
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the rethrow.
				conn.disconnect();
			}
		}
	}
}
