/*
 * Each request runs on a two-thread scheduled pool. sendRequest wraps it in an EasyCall and queues
 * execute. execute checks connectivity, opens the connection, writes the form body and reads the
 * status line. An IOException at any of those steps either reschedules one more attempt or posts
 * onFailure to the main looper. On success the open connection goes to the callback, and is
 * disconnected once the callback returns. sConfig is one shared static, read when the request is
 * sent and read again inside each attempt.
 */
package com.lorlavik.god.tz.http;

import android.os.Handler;
import android.os.Looper;

import com.lorlavik.god.tz.http.callback.IBaseEasyCallback;
import com.lorlavik.god.tz.http.core.EasyCall;
import com.lorlavik.god.tz.http.core.Request;
import com.lorlavik.god.tz.utils.TzLog;
import com.lorlavik.god.tz.utils.TzNetWork;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests off the main thread with HttpURLConnection, params as a url-encoded form.
 * onResponse runs on the sending thread (it reads the connection); onFailure comes on the main
 * thread. A failed send is tried once more after the interval when the config opens retry.
 */
public class EasyNetwork {

    private static final String TAG = "EasyNetwork";
    /**
     * Two pool threads, so at most two attempts connect at once and later ones wait in the queue;
     * scheduled retries share the same threads.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * initializeConfig replaces this whole object. The default has retry off, a zero interval and
     * a null context, so the network check is skipped until a context is set.
     */
    private static EasyNetworkConfig sConfig = new EasyNetworkConfig();

    public static void initializeConfig(EasyNetworkConfig config) {
        sConfig = config;
    }

    public static void sendRequest(Request request, IBaseEasyCallback callback) {
        EasyCall call = new EasyCall(request);
        // The retry flag is read once, here. A config swapped in later changes the interval and
        // the context an attempt uses, but not whether this call may retry.
        EXECUTOR.execute(() -> execute(call, callback, sConfig.isOpenRetry()));
    }

    private static void execute(EasyCall call, IBaseEasyCallback callback, boolean mayRetry) {
        Request request = call.getRequest();
        HttpURLConnection conn = null;
        try {
            // Without a context the check is skipped. With a context and no network, the attempt
            // fails through the same catch as an I/O error, so it can be retried too.
            if (sConfig.getContext() != null && !TzNetWork.isNetWork(sConfig.getContext())) {
                throw new IOException("no network");
            }
            conn = open(request);
            // Reading the status here makes connect, write and status errors land in this catch
            // instead of in the callback.
            conn.getResponseCode();
        } catch (IOException e) {
            // conn is still null when the failure came before open returned, as with the network
            // check.
            if (conn != null) conn.disconnect();
            TzLog.e(TAG, request.getTag() + " failed: " + e);
            if (mayRetry) {
                // The retry passes false, so a call makes at most two attempts, and onFailure
                // reports only the second error. The same EasyCall and callback go with it.
                EXECUTOR.schedule(() -> execute(call, callback, false), sConfig.getRetryIntervalMillis(), TimeUnit.MILLISECONDS);
            } else {
                MAIN.post(() -> callback.onFailure(call, e));
            }
            return;
        }
        try {
            // This runs on the pool thread, and the callback must finish reading the stream before
            // it returns, because finally disconnects the connection.
            callback.onResponse(call, conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        // 15 s to connect and 20 s for each read.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(20000);
        // The enum name is sent as the HTTP method; POST is its only constant.
        conn.setRequestMethod(request.getMethod().name());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            conn.setRequestProperty(h.getKey(), h.getValue());
        }
        StringBuilder form = new StringBuilder();
        // Params are written in the builder's insertion order. For example, a=1 and b="x y" give
        // "a=1&b=x+y", and a null value gives "k=".
        for (Map.Entry<String, String> p : request.getParams().entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        // This is set after the custom headers, so it replaces any Content-Type the request
        // carried.
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setDoOutput(true);
        // The body is sent with its exact byte count rather than chunked; with no params it is
        // zero bytes long.
        conn.setFixedLengthStreamingMode(body.length);
        // Closing the stream finishes the body; execute then reads the status from the returned
        // connection.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body);
        }
        return conn;
    }
}
