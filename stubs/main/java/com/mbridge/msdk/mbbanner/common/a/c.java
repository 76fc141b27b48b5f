// Stand-in for the ad SDK's banner unit setting: the session id and show count kept for the unit,
// and the show-count limit.
package com.mbridge.msdk.mbbanner.common.a;

public class c {
    private static final int LIMIT = 10;
    private String sessionId;
    private int showCount;

    public String a() {
        return sessionId;
    }

    public void a(String sessionId) {
        this.sessionId = sessionId;
    }

    public int b() {
        return showCount;
    }

    public void a(int showCount) {
        this.showCount = showCount;
    }

    public int c() {
        return LIMIT;
    }
}
