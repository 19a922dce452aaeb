// Stand-in for xUtils3's HTTP manager (what org.xutils.x.http() returns): real HTTP over HttpURLConnection.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;

public final class HttpManager {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int READ_TIMEOUT = 15000;
    private static final ExecutorService pool = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Returns nothing, so a caller gets no handle to cancel the request and onCancelled is never
     * called, unlike xUtils3, whose get and post return a Callback.Cancelable.
     */
    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        send("GET", params, callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        send("POST", params, callback);
    }

    // The request runs on the pool; onSuccess or onError, then onFinished, run on the main looper.
    private void send(final String method, final RequestParams params, final Callback.CommonCallback<String> callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Throwable error = null;
                try {
                    result = request(method, params);
                } catch (Throwable e) {
                    error = e;
                }
                final String body = result;
                final Throwable ex = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ex != null) {
                            callback.onError(ex, false);
                        } else {
                            try {
                                callback.onSuccess(body);
                            } catch (Throwable e) {
                                callback.onError(e, true);
                            }
                        }
                        callback.onFinished();
                    }
                });
            }
        });
    }

    private static String request(String method, RequestParams params) throws IOException {
        if (params.uri == null || params.uri.isEmpty()) {
            throw new IllegalStateException("uri is empty");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(params.withQuery(true)).openConnection();
        try {
            conn.setConnectTimeout(params.connectTimeout);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            if (conn instanceof HttpsURLConnection && params.sslSocketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(params.sslSocketFactory);
            }
            conn.setRequestMethod(method);
            if ("POST".equals(method)) {
                conn.setDoOutput(true);
                if (params.multipart) {
                    writeMultipart(conn, params.body);
                } else {
                    // the parameters travel in the query string; the form body stays empty
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                    conn.setFixedLengthStreamingMode(0);
                    conn.getOutputStream().close();
                }
            }
            int code = conn.getResponseCode();
            if (code == 204 || code == 205 || code >= 300) {
                InputStream err = conn.getErrorStream();
                throw new HttpError(code, conn.getResponseMessage(), err == null ? "" : read(err));
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    // multipart/form-data: one part per body parameter, a File streamed with its file name
    private static void writeMultipart(HttpURLConnection conn, List<Object[]> parts) throws IOException {
        String boundary = "----xutils" + System.nanoTime();
        List<byte[]> heads = new ArrayList<>();
        long length = 0;
        for (Object[] p : parts) {
            Object value = p[1];
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\""
                    + (value instanceof File ? "; filename=\"" + ((File) value).getName() + "\"" : "")
                    + "\r\nContent-Type: " + p[2] + "\r\n\r\n";
            byte[] bytes = head.getBytes(UTF8);
            heads.add(bytes);
            length += bytes.length + (value instanceof File ? ((File) value).length()
                    : String.valueOf(value).getBytes(UTF8).length) + 2;
        }
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(UTF8);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(length + tail.length);
        OutputStream out = conn.getOutputStream();
        try {
            for (int i = 0; i < parts.size(); i++) {
                Object value = parts.get(i)[1];
                out.write(heads.get(i));
                if (value instanceof File) {
                    InputStream in = new FileInputStream((File) value);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                } else {
                    out.write(String.valueOf(value).getBytes(UTF8));
                }
                out.write("\r\n".getBytes(UTF8));
            }
            out.write(tail);
        } finally {
            out.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    // an HTTP status the request treats as failure (204, 205, >= 300)
    private static final class HttpError extends IOException {
        HttpError(int code, String msg, String result) {
            super("errorCode: " + code + ", msg: " + msg + ", result: " + result);
        }
    }
}
