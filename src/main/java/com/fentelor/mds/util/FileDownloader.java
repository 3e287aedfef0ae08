/*
 * Downloads a URL into a ".tmp" file, and resumes a partial download when the bean already records
 * a size. openConnection builds the HTTP connection, using the platform's default proxy on mobile
 * networks, and connectAndGetCode turns connection failures into -1. downloadFile and
 * downloadDiagnosis share one scheme. While size is unknown they do a plain GET and write
 * sequentially, and once size is known they send a Range request and write into a preallocated
 * RandomAccessFile at loadedSize. Both update the bean's size and loadedSize in place and post
 * message 1 to the handler after every chunk. Errors are printed, not thrown.
 */
package com.fentelor.mds.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.BeanDownload;
import com.fentelor.mds.model.diagnosisDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class FileDownloader {

	private static String TAG = FileDownloader.class.getName() ;
	/**
	 * Returns the HTTP status, or -1 when the connection is null or connect() or getResponseCode()
	 * throws an IOException.
	 */
	public static int connectAndGetCode(HttpURLConnection httpConn){
		int responseCode = -1;
		try {
			if(httpConn != null) {
				httpConn.connect();
				responseCode = httpConn.getResponseCode();
			}
			return responseCode;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseCode;
	}
	
	/**
	 * The URL is percent-decoded before parsing. Returns null when there is no active network,
	 * because httpConn is only assigned inside that branch, or when parsing or opening fails.
	 */
	public static HttpURLConnection openConnection(Context context, String urlStr){
		try {
			String urlstr ="";
			try {
				urlstr = URLDecoder.decode(urlStr,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			URL restoreUrl = new URL(urlstr);
			HttpURLConnection httpConn = null;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				// On mobile data the system default proxy is used when one is set. A port of -1
				// means no proxy is configured.
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				    String proxyHost = android.net.Proxy.getDefaultHost();
				    int port = android.net.Proxy.getDefaultPort();
				    if (proxyHost != null && port != -1) {
				        InetSocketAddress sa = new InetSocketAddress(proxyHost, port);
				        java.net.Proxy.Type type = java.net.Proxy.Type.HTTP;
				        java.net.Proxy proxy = new java.net.Proxy(type, sa);
				        httpConn = (HttpURLConnection) restoreUrl.openConnection(proxy);
				    } else {
				        httpConn = (HttpURLConnection) restoreUrl.openConnection();
				    }
				} else {
				    httpConn = (HttpURLConnection) restoreUrl.openConnection();
				}
				httpConn.setRequestProperty("Charset", "UTF-8");
				// Asking for identity encoding keeps the body uncompressed, so getContentLength
				// matches the number of bytes actually read and stored in bean.size.
				httpConn.setRequestProperty("Accept-Encoding", "identity");
				httpConn.setDoInput(true);		
			} 
			return httpConn;
		} catch (NullPointerException ne) {
			ne.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void downloadFile(Context context, BeanDownload bean , Handler handler) {

		// The prefix is joined to the name with no separator added, so it must already end with
		// one.
		String tempfilepath = AppConfig.userPassword + bean.name + ".tmp";
		System.out.println("=======url=======" + bean.url);

		File tempfile = new File(tempfilepath);
		InputStream is = null;
		RandomAccessFile randomAccessFile = null;
		FileOutputStream fos = null;
		int len = 0;
		byte[] buf = new byte[2048];
		HttpURLConnection httpConn = null;
		try {
			// A size of zero or less means no earlier attempt learned the length. loadedSize
			// restarts at 0, and the FileOutputStream truncates any old temp file.
			if (bean.size <= 0) {// 第一次下载
				bean.loadedSize = 0;
				
				if (!tempfile.getParentFile().exists()) {
					tempfile.getParentFile().mkdirs();
				}
				if (!tempfile.exists()) {
					tempfile.createNewFile();
				}
				fos = new FileOutputStream(tempfile);
			} else {
				randomAccessFile = new RandomAccessFile(tempfile, "rw");
				// Presizes the temp file to the full length, so the seeks below always land inside
				// it.
				randomAccessFile.setLength(bean.size);
				
				httpConn = openConnection(context, bean.url);
				// The end of the range is inclusive. For example, with size 1000 and loadedSize
				// 400 the header is "bytes=400-999", which asks for the remaining 600 bytes.
				httpConn.setRequestProperty("Range", "bytes=" + bean.loadedSize + "-" + (bean.size - 1));
				int responseCode = connectAndGetCode(httpConn);
				// Only a 206 reply is written. Any other status returns without touching the file.
				if(responseCode == HttpURLConnection.HTTP_PARTIAL){
					is = httpConn.getInputStream();
					while ((len = is.read(buf)) != -1) {
						// Seeking before each write keeps the file position equal to loadedSize,
						// the same offset the Range request started from.
						randomAccessFile.seek(bean.loadedSize);
						randomAccessFile.write(buf, 0, len);
						bean.loadedSize += len;
						handler.sendEmptyMessage(1);
					}
				}
				// Returning here still runs the finally block, which closes the stream, connection
				// and file.
				return;
			}

			httpConn = openConnection(context, bean.url);
			int responseCode = connectAndGetCode(httpConn);
			if(responseCode == HttpURLConnection.HTTP_OK){
				// getContentLength gives -1 when the server sends no length. Size then stays at or
				// below zero, so the next call starts over from scratch.
				bean.size = httpConn.getContentLength();
				is = httpConn.getInputStream();
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					bean.loadedSize += len;
					handler.sendEmptyMessage(1);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
  		    try {
	    	if (is != null)
				is.close();
			if (httpConn != null)
				disconnect(httpConn);
			if(fos != null)
				fos.close();
			if(randomAccessFile != null)
				randomAccessFile.close();
  		    } catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Works like downloadFile but logs each step through DiagnosisLogger. It does nothing at all
	 * when downloadingDiagno is true. The Boolean is unboxed, so it must not be null.
	 */
	public static void downloadDiagnosis(Context context, diagnosisDownload bean , Handler handler, Boolean downloadingDiagno) {
		
        if (!downloadingDiagno) {
		String tempfilepath = AppConfig.userPassword + bean.name + ".tmp";
		File tempfile = new File(tempfilepath);
		InputStream is = null;
		RandomAccessFile randomAccessFile = null;
		FileOutputStream fos = null;
		int len = 0;
		byte[] buf = new byte[2048];
		HttpURLConnection httpConn = null;
		try {
			DiagnosisLogger.logInfo(TAG,"====bean.size=="+bean.size);
			// The same first-download and resume split as downloadFile, keyed on bean.size.
			if (bean.size <= 0) {// 第一次下载
				bean.loadedSize = 0;
				
				if (!tempfile.getParentFile().exists()) {
					tempfile.getParentFile().mkdirs();
				}
				if (!tempfile.exists()) {
					tempfile.createNewFile();
				}
				fos = new FileOutputStream(tempfile);
			} else {
				DiagnosisLogger.logInfo(TAG,"====randomfile==");
				randomAccessFile = new RandomAccessFile(tempfile, "rw");
				randomAccessFile.setLength(bean.size);				
				httpConn = openConnection(context, bean.url);
				// For example, with size 2048 and loadedSize 1024 the request is
				// "bytes=1024-2047".
				httpConn.setRequestProperty("Range", "bytes=" + bean.loadedSize + "-" + (bean.size - 1));
				int responseCode = connectAndGetCode(httpConn);
				if(responseCode == HttpURLConnection.HTTP_PARTIAL){
					is = httpConn.getInputStream();
					while ((len = is.read(buf)) != -1) {
						randomAccessFile.seek(bean.loadedSize);
						randomAccessFile.write(buf, 0, len);
						bean.loadedSize += len;
						handler.sendEmptyMessage(1);
					}
				}
				return;
			}
			DiagnosisLogger.logInfo(TAG,"=======url=======" + bean.url);
			httpConn = openConnection(context, bean.url);
			DiagnosisLogger.logInfo(TAG,"=======httpConn=======" + httpConn);
			int responseCode = connectAndGetCode(httpConn);
			DiagnosisLogger.logInfo(TAG,"=======respondcode=======" + responseCode);
			if(responseCode == HttpURLConnection.HTTP_OK){
				DiagnosisLogger.logInfo(TAG,"=======HTTP_OK=======");
				bean.size = httpConn.getContentLength();
				is = httpConn.getInputStream();
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
					bean.loadedSize += len;
					handler.sendEmptyMessage(1);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
  		    try {
	    	if (is != null)
				is.close();
			if (httpConn != null)
				disconnect(httpConn);
			if(fos != null)
				fos.close();
			if(randomAccessFile != null)
				randomAccessFile.close();
  		    } catch (Exception e) {
				e.printStackTrace();
			}
		}
	 }
	}
	
	/**
	 * Tolerates null so callers can call it from finally blocks without a check.
	 */
	public static void disconnect(HttpURLConnection httpCon){
		if(httpCon != null) {
			httpCon.disconnect();
		}
	}
}
