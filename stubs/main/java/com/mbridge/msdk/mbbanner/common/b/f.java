// Stand-in for the ad SDK's banner image listener: reports an image's load to the banner loader
// as step 1.
package com.mbridge.msdk.mbbanner.common.b;

public class f {
    private final com.mbridge.msdk.mbbanner.common.c.b loader;
    private final String unitId;

    public f(com.mbridge.msdk.mbbanner.common.c.b loader, String unitId) {
        this.loader = loader;
        this.unitId = unitId;
    }

    public void a(String url, boolean success) {
        loader.a(unitId, 1, url, success);
    }
}
