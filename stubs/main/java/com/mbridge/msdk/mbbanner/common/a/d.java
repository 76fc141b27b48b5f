// Stand-in for the ad SDK's banner request builder: the request parameters for a unit.
package com.mbridge.msdk.mbbanner.common.a;

import android.content.Context;

public class d {
    /** The flag and the context are not used by this stand-in. */
    public static com.mbridge.msdk.foundation.same.net.g.d a(boolean flag, Context context, String unitId,
            String sessionId, int showCount, b requestParam) {
        com.mbridge.msdk.foundation.same.net.g.d params = new com.mbridge.msdk.foundation.same.net.g.d();
        params.a("unit_id", unitId);
        params.a("session_id", sessionId);
        params.a("show_count", String.valueOf(showCount));
        params.a("token", requestParam.c());
        return params;
    }
}
