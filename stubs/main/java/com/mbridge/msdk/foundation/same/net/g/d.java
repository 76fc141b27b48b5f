// Stand-in for the ad SDK's request parameters: named text values.
package com.mbridge.msdk.foundation.same.net.g;

import java.util.HashMap;
import java.util.Map;

public class d {
    private final Map<String, String> params = new HashMap<>();

    public void a(String key, String value) {
        params.put(key, value);
    }

    /** Read by the ad request stand-in (mbbanner.common.e.a_2). */
    public String b(String key) {
        return params.get(key);
    }
}
