// Stand-in for the ad SDK's banner load callback: a(unitId) runs once a load has ended.
package com.mbridge.msdk.mbbanner.common.b;

public interface d {
    void a(String unitId);
}
