// Stand-in for the ad SDK's banner url listener: reports the banner url's load to the banner
// loader as step 3.
package com.mbridge.msdk.mbbanner.common.b;

public class e {
    private final com.mbridge.msdk.mbbanner.common.c.b loader;
    private final String unitId;

    public e(com.mbridge.msdk.mbbanner.common.c.b loader, String unitId) {
        this.loader = loader;
        this.unitId = unitId;
    }

    public void a(String url, boolean success) {
        loader.a(unitId, 3, url, success);
    }
}
