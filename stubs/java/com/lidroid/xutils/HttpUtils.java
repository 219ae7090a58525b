// Stands in for xUtils' HttpUtils: real HTTP over HttpURLConnection on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int timeout;

    public HttpUtils() {
        this(15000);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Ignores the expiry and keeps nothing, so every request goes to the network. In xUtils, this
     * sets how long cached GET responses stay valid.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callBack) {
        start(callBack, new Runnable() {
            public void run() {
                try {
                    String body = params == null ? "" : encode(params.getBodyParams());
                    String query = params == null ? "" : encode(params.getQueryStringParams());
                    boolean post = method == HttpMethod.POST;
                    // As in xUtils, a GET sends no body: its fields go in the query string.
                    String target = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
                    HttpURLConnection conn = open(target, method.name());
                    if (params != null) {
                        for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    if (post) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    if (failed(conn, callBack)) {
                        return;
                    }
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    copy(input(conn), buf, -1, null);
                    succeed(callBack, new ResponseInfo<String>(buf.toString(charset(conn.getContentType()))));
                } catch (Exception e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    /**
     * autoResume and autoRename are ignored: the file is always written from its start under the
     * given target path. xUtils can resume a partial file with a range request and rename it from
     * the response headers.
     */
    public void download(final String url, final String target, boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
        start(callBack, new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = open(url, "GET");
                    if (failed(conn, callBack)) {
                        return;
                    }
                    File file = new File(target);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        copy(input(conn), out, conn.getContentLength(), callBack);
                    } finally {
                        out.close();
                    }
                    succeed(callBack, new ResponseInfo<File>(file));
                } catch (Exception e) {
                    fail(callBack, new HttpException(e), e.getMessage());
                }
            }
        });
    }

    private void start(final RequestCallBack<?> callBack, final Runnable task) {
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
                EXECUTOR.execute(task);
            }
        });
    }

    private HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method);
        return conn;
    }

    private boolean failed(HttpURLConnection conn, RequestCallBack<?> callBack) throws IOException {
        int code = conn.getResponseCode();
        if (code >= 200 && code < 300) {
            return false;
        }
        String msg = code + " " + conn.getResponseMessage();
        fail(callBack, new HttpException(msg), msg);
        return true;
    }

    private static InputStream input(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        return "gzip".equalsIgnoreCase(conn.getContentEncoding()) ? new GZIPInputStream(in) : in;
    }

    private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> callBack) throws IOException {
        byte[] buf = new byte[8192];
        long current = 0, last = 0;
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (callBack != null && now - last >= 200) {
                    last = now;
                    loading(callBack, total, current);
                }
            }
        } finally {
            in.close();
        }
        if (callBack != null) {
            loading(callBack, total, current);
        }
    }

    private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        main.post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        main.post(new Runnable() {
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException e, final String msg) {
        main.post(new Runnable() {
            public void run() {
                callBack.onFailure(e, msg);
            }
        });
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String charset(String contentType) {
        int i = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return i < 0 ? "UTF-8" : contentType.substring(i + 8).replace("\"", "").split(";")[0].trim();
    }
}
