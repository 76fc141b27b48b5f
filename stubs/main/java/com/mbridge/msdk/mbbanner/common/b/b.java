// Stand-in for the ad SDK's banner ad info, which the banner loader only hands on to its reporter.
package com.mbridge.msdk.mbbanner.common.b;

public class b {
}
