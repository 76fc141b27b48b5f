// Stand-in for the ad SDK's banner url loader: reads the banner's url (through the image loader's
// reading) and tells the listener on the main thread whether it got it.
package com.mbridge.msdk.videocommon.download;

public class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    public void a(String url, com.mbridge.msdk.mbbanner.common.b.e listener) {
        com.mbridge.msdk.foundation.same.c.b.load(url, listener::a);
    }
}
