// Stand-in for the ad SDK's handler of a received campaign unit: it logs the unit.
package com.mbridge.msdk.newsign.k;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.foundation.entity.CampaignUnit;

public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void a(CampaignUnit unit, Context context, com.mbridge.msdk.mbbanner.common.b.b adInfo) {
        Log.d("newsign", "campaign unit " + unit.getSessionId() + " with " + unit.getAds().size() + " ads");
    }
}
