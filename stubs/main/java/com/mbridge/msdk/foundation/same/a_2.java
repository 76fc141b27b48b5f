// Stand-in for the ad SDK's constants: v, the reason given when a campaign is left out.
package com.mbridge.msdk.foundation.same;

public class a_2 {
    public static final String v = "app already installed";
}
