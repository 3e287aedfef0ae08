/*
 * Downloads one file on an executor thread and reports each stage to a RequestCallBack posted to
 * the main looper. run reads the arguments stored by executeOnExecutor, calls download to fetch
 * the file over redirects, and may then import the zip. cancel can come from any thread: it sets
 * the volatile flag and aborts the request in flight, and the copy loop and error paths check that
 * flag so a cancelled run ends quietly.
 */
package com.fentelor.mds.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.HttpRedirectHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.callback.RequestCallBackHandler;
import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityExecutor;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One file download run on the factory's executor: GET to the target file (resumed with a Range
 * when autoResume and part of the file is there, renamed after Content-Disposition when
 * autoRename). With the vehicle-package arguments the zip is then unzipped and imported. Every
 * callback runs on the main thread.
 */
public class HttpHandler<T> implements RequestCallBackHandler, Runnable {

    /**
     * Ordinals double as stored values, so reordering the constants changes what saved numbers
     * mean.
     */
    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS;

        public int value() {
            return ordinal();
        }

        public static State fromValue(int value) {
            // An out-of-range number maps to FAILURE instead of throwing, e.g. 9 gives FAILURE.
            return value >= 0 && value < values().length ? values()[value] : FAILURE;
        }
    }

    private final AbstractHttpClient client;
    private final HttpContext context;
    private final String charset;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The volatile fields are written on the executor thread and read by cancel from other
     * threads.
     */
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;
    private volatile HttpRequestBase request;
    private Priority priority;
    private long expiry;
    private HttpRedirectHandler redirectHandler;
    private Object[] params;
    private HttpResponse response;
    /**
     * uptimeMillis of the last onLoading post, used to throttle progress.
     */
    private long lastUpdate;

    public HttpHandler(AbstractHttpClient client, HttpContext context, String charset, RequestCallBack<T> callBack) {
        this.client = client;
        this.context = context;
        this.charset = charset;
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    /** Expiry of cached results; a download is never served from the cache. */
    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setHttpRedirectHandler(HttpRedirectHandler redirectHandler) {
        this.redirectHandler = redirectHandler;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    /**
     * params: HttpRequest, target path, autoResume, autoRename, and for a vehicle package also
     * vehicle number, brand version, file version, unzip folder, ifBuy, newDownLoad, isRelease.
     */
    public void executeOnExecutor(PriorityExecutor executor, Object... params) {
        // Stored for run, which casts them by position; the priority must be set before this call
        // to take effect.
        this.params = params;
        executor.execute(priority, this);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        // A finished download cannot be turned into a cancelled one.
        if (state == State.SUCCESS) {
            return;
        }
        state = State.CANCELLED;
        cancelled = true;
        HttpRequestBase r = request;
        if (r != null && !r.isAborted()) {
            // Aborting makes a blocked execute or read fail with IOException, which download turns
            // into a null result.
            r.abort();
        }
        post(() -> callBack.onCancelled());
    }

    @Override
    public boolean updateProgress(final long total, final long current, boolean forceUpdateUI) {
        // Returning false makes the copy loop in download stop.
        if (cancelled) {
            return false;
        }
        state = State.LOADING;
        long now = SystemClock.uptimeMillis();
        // Throttled to the callback's rate unless forced, e.g. with rate 1000 and the last post at
        // 5000, a call at 5600 posts nothing and one at 6000 posts.
        if (callBack != null && (forceUpdateUI || now - lastUpdate >= callBack.getRate())) {
            lastUpdate = now;
            post(() -> callBack.onLoading(total, current, false));
        }
        return true;
    }

    @Override
    public void run() {
        // Cancelled before the executor started it: no callbacks at all.
        if (cancelled) {
            return;
        }
        state = State.STARTED;
        post(() -> callBack.onStart());
        try {
            File file = download((HttpRequestBase) params[0], new File((String) params[1]), (Boolean) params[2], (Boolean) params[3]);
            // Null means cancelled; onCancelled was already posted by cancel, so nothing more is
            // reported.
            if (file == null) {
                return;
            }
            // More than four arguments mark a vehicle package to unzip and import.
            if (params.length > 4) {
                post(() -> callBack.onUnZip());
                if (!DownloadManager.importVehicleData(file.getPath(), (String) params[4], (String) params[5], (String) params[6],
                        (String) params[7], (String) params[8], (Boolean) params[9], (Boolean) params[10])) {
                    // Thrown so a failed import reaches the same onFailure path as a network
                    // error.
                    throw new HttpException("import failed: " + file);
                }
                state = State.SUCCESS;
                post(() -> callBack.onZipFinsh());
            }
            state = State.SUCCESS;
            // The callback's result is the File written, with the last HTTP response.
            final ResponseInfo<T> info = new ResponseInfo<T>(response, (T) file, false);
            post(() -> callBack.onSuccess(info));
        } catch (final HttpException e) {
            // An error caused by the abort in cancel is not reported as a failure.
            if (cancelled) {
                return;
            }
            state = State.FAILURE;
            post(() -> callBack.onFailure(e, e.getMessage()));
        }
    }

    /** Returns the file written, or null when cancelled. */
    private File download(HttpRequestBase req, File file, boolean autoResume, boolean autoRename) throws HttpException {
        try {
            long current;
            int code;
            while (true) {
                // Published so cancel can abort the request now being sent, including a redirect
                // target.
                request = req;
                // Resume offset, e.g. an existing 1000-byte file sends "bytes=1000-".
                current = autoResume && file.isFile() ? file.length() : 0;
                if (current > 0) {
                    req.setHeader("RANGE", "bytes=" + current + "-");
                }
                if (cancelled) {
                    return null;
                }
                response = client.execute(req, context);
                code = response.getStatusLine().getStatusCode();
                // Any status below 300 is accepted as the body to save.
                if (code < 300) {
                    break;
                }
                // Only a 3xx with a redirect handler yields a next request; every other status
                // ends in HttpException.
                HttpRequestBase next = code < 400 && redirectHandler != null ? redirectHandler.getDirectRequest(response) : null;
                // The body of a rejected response is drained so its connection can be reused.
                EntityUtils.consumeQuietly(response.getEntity());
                if (next == null) {
                    throw new HttpException(code, response.getStatusLine().getReasonPhrase());
                }
                req = next;
            }
            // Appends only when the server honoured the range with 206; a 200 restarts at 0 and
            // overwrites the file.
            boolean append = current > 0 && code == 206;
            if (!append) {
                current = 0;
            }
            HttpEntity entity = response.getEntity();
            long length = entity == null ? 0 : entity.getContentLength();
            // Total counts the resumed part, e.g. 4000 remaining plus 1000 on disk gives 5000; an
            // unknown length (-1) gives 0.
            long total = length < 0 ? 0 : length + current;
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file, append);
            try {
                updateProgress(total, current, true);
                if (entity != null) {
                    InputStream in = entity.getContent();
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            current += n;
                            if (!updateProgress(total, current, false)) {
                                // Stopped by cancel; the finally blocks close both streams and the
                                // partial file stays for a later resume.
                                return null;
                            }
                        }
                    } finally {
                        in.close();
                    }
                }
                // The forced update reports the final byte count even if throttling skipped the
                // last one.
                updateProgress(total, current, true);
            } finally {
                out.close();
            }
            if (autoRename) {
                String name = fileName(response);
                File renamed = name == null ? null : new File(file.getParentFile(), name);
                // Renaming is skipped when the name already exists or the rename fails, and the
                // file keeps its original path.
                if (renamed != null && !renamed.exists() && file.renameTo(renamed)) {
                    file = renamed;
                }
            }
            return file;
        } catch (IOException e) {
            // An IOException after cancel comes from the abort, so it ends the run as cancelled.
            if (cancelled) {
                return null;
            }
            throw new HttpException(e);
        }
    }

    private String fileName(HttpResponse response) throws IOException {
        Header header = response.getFirstHeader("Content-Disposition");
        if (header != null) {
            for (HeaderElement element : header.getElements()) {
                NameValuePair pair = element.getParameterByName("filename");
                if (pair != null && pair.getValue() != null && pair.getValue().length() > 0) {
                    // The header value is re-read from ISO-8859-1 bytes in the given charset, and
                    // getName keeps only the last path part, e.g. "a/b/c.zip" gives "c.zip".
                    return new File(new String(pair.getValue().getBytes("ISO-8859-1"), charset)).getName();
                }
            }
        }
        return null;
    }

    private void post(Runnable r) {
        // With no callback nothing is posted, which also keeps the lambdas above from
        // dereferencing a null callBack.
        if (callBack != null) {
            mainHandler.post(r);
        }
    }
}
