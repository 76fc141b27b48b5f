// Stand-in for the ad SDK's image loader: reads an image url off the main thread and tells the
// listener on the main thread whether it got it.
package com.mbridge.msdk.foundation.same.c;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.function.BiConsumer;

public class b {
    private static final b INSTANCE = new b();

    public static b a(Context context) {
        return INSTANCE;
    }

    public void a(String url, com.mbridge.msdk.mbbanner.common.b.f listener) {
        load(url, listener::a);
    }

    /** Reads url (a file path, or a file: or http: url) on its own thread; done(url, got) runs on the main thread. */
    public static void load(String url, BiConsumer<String, Boolean> done) {
        new Thread(() -> {
            boolean got = read(url);
            new Handler(Looper.getMainLooper()).post(() -> done.accept(url, got));
        }).start();
    }

    private static boolean read(String url) {
        try {
            InputStream in;
            try {
                in = new URL(url).openStream();
            } catch (MalformedURLException e) {
                in = new FileInputStream(url);
            }
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                long total = 0;
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    total += n;
                }
                return total > 0;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
