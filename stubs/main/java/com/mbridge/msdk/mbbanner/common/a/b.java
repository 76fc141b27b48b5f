// Stand-in for the ad SDK's banner request parameter: c() is the session id of a header-bidding
// request, null or "" otherwise.
package com.mbridge.msdk.mbbanner.common.a;

public class b {
    private final String sessionId;

    public b(String sessionId) {
        this.sessionId = sessionId;
    }

    public String c() {
        return sessionId;
    }
}
