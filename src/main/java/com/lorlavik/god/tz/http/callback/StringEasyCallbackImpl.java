package com.lorlavik.god.tz.http.callback;

import android.os.Handler;
import android.os.Looper;

import com.lorlavik.god.tz.http.core.EasyCall;
import com.lorlavik.god.tz.utils.TzLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Reads a 2xx body as UTF-8 text into onSuccessful; another code or a read error goes to
 * onFailure. Both run on the main thread, and onCompleted follows either of them.
 */
public abstract class StringEasyCallbackImpl implements IBaseEasyCallback {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract void onSuccessful(String result);

    public void onCompleted() {
    }

    @Override
    public void onResponse(EasyCall call, HttpURLConnection response) {
        try {
            int code = response.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            String body = read(response.getInputStream());
            MAIN.post(() -> {
                try {
                    onSuccessful(body);
                } finally {
                    onCompleted();
                }
            });
        } catch (IOException e) {
            MAIN.post(() -> onFailure(call, e));
        }
    }

    /**
     * Logs the failure and queues onCompleted, which runs after the override that called super.
     */
    @Override
    public void onFailure(EasyCall call, Throwable t) {
        TzLog.e("EasyNetwork", call.getRequest().getTag() + " onFailure: " + t);
        MAIN.post(this::onCompleted);
    }

    @Override
    public void onCancel() {
        TzLog.d("EasyNetwork", "onCancel");
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
