// Stand-in for the ad SDK's unit tool: b(unitId) tells whether a unit's show count is kept (it names a unit).
package com.mbridge.msdk.foundation.tools;

import android.text.TextUtils;

public class ad {
    public static boolean b(String unitId) {
        return !TextUtils.isEmpty(unitId);
    }
}
