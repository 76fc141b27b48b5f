// Stand-in for the ad SDK's banner reporter: logs each step the banner loader reports. The app (or
// a test) overrides the reports it acts on.
package com.mbridge.msdk.mbbanner.common.util;

import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.mbbanner.common.b.b;

public class a_2 {
    private static final String TAG = "BannerReport";

    /** Whether the request is a header-bidding one. */
    public void a(boolean headerBidding) {
        Log.i(TAG, "header bidding: " + headerBidding);
    }

    /** The request answered these campaigns. */
    public void a(b adInfo, CampaignUnit campaignUnit, String unitId) {
        Log.i(TAG, unitId + ": request answered");
    }

    /** The load failed before the banner's parts were loaded: no campaigns, or an error. */
    public void a(b adInfo, String errorMsg, String unitId) {
        Log.i(TAG, unitId + ": failed: " + errorMsg);
    }

    /** The banner and its images are loaded. */
    public void a(b adInfo, String unitId) {
        Log.i(TAG, unitId + ": loaded");
    }

    /** A part of the banner failed to load. */
    public void b(b adInfo, String unitId) {
        Log.i(TAG, unitId + ": a part failed to load");
    }

    /** No outcome within 60 seconds. */
    public void c(b adInfo, String unitId) {
        Log.i(TAG, unitId + ": timed out");
    }
}
