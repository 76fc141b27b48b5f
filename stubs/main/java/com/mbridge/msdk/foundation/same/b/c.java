// Stand-in for the ad SDK's list of its storage folders (the one the banner loader uses).
package com.mbridge.msdk.foundation.same.b;

public enum c {
    MBRIDGE_700_HTML
}
