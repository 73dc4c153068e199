// Small stand-in for Volley Plus's RequestQueue, written for this app: plain HttpURLConnection on a
// few daemon threads, no cache, results delivered on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {

    /**
     * A fixed 10 s timeout for connecting and reading, with no retry, unlike Volley's default
     * retry policy, which uses a shorter timeout and retries once.
     */
    private static final int TIMEOUT_MS = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ThreadPoolExecutor workers = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "volley-stand-in");
            thread.setDaemon(true);
            return thread;
        }
    });

    public RequestQueue() {
        // Idle workers end after 30 s, so queues that are no longer used leave no threads behind.
        workers.allowCoreThreadTimeOut(true);
    }

    /**
     * Unlike Volley, whose queue dispatches only after start() and checks its cache first, this
     * hands the request straight to a worker, which always goes to the network.
     */
    public <T> Request<T> add(final Request<T> request) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        try {
            final T result = request.parseResponse(fetch(request));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.deliverResponse(result);
                }
            });
        } catch (VolleyError e) {
            postError(request, e);
        } catch (SocketTimeoutException e) {
            postError(request, new VolleyError("Timed out: " + request.getUrl(), e));
        } catch (IOException e) {
            postError(request, new VolleyError("No connection: " + e, e));
        } catch (RuntimeException e) {
            postError(request, new VolleyError("Request failed: " + e, e));
        }
    }

    private void postError(final Request<?> request, final VolleyError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private static byte[] fetch(Request<?> request) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(escape(request.getUrl())).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            boolean post = request.getMethod() == Request.Method.POST;
            connection.setRequestMethod(post ? "POST" : "GET");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
            }
            if (post) {
                // A POST without params still sends an empty body (Content-Length: 0).
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body != null ? body : new byte[0]);
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readAll(in);
            if (status >= 400) {
                throw new VolleyError("Server answered " + status);
            }
            return data;
        } finally {
            connection.disconnect();
        }
    }

    /** Percent-encodes spaces and non-ASCII characters (UTF-8), as Android's own HTTP stack does. */
    private static String escape(String url) {
        StringBuilder escaped = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b == ' ' || b < 0) {
                escaped.append(String.format("%%%02X", b & 0xFF));
            } else {
                escaped.append((char) b);
            }
        }
        return escaped.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
