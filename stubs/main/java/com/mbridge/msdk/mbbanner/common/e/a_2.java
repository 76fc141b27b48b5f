// Stand-in for the ad SDK's banner ad request: answers on the main thread with the campaigns put
// up in CAMPAIGNS for the request's unit id, or a no-fill error when there are none.
package com.mbridge.msdk.mbbanner.common.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.same.net.g.d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {
    private static final int NO_FILL = -1;
    /** Campaigns per unit id: what the ad server would answer. The example and the tests fill it. */
    public static final Map<String, List<CampaignEx>> CAMPAIGNS = new ConcurrentHashMap<>();

    public a_2(Context context) {
    }

    /** The request keeps the session its parameters name, or starts one. */
    public void a(int method, d params, com.mbridge.msdk.mbbanner.common.f.a_2 listener, String sessionId) {
        String unitId = params.b("unit_id");
        List<CampaignEx> ads = unitId == null ? null : CAMPAIGNS.get(unitId);
        String session = params.b("session_id");
        String answerSession = TextUtils.isEmpty(session) ? UUID.randomUUID().toString() : session;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ads == null || ads.isEmpty()) {
                listener.a(NO_FILL, "no fill for unit " + unitId);
            } else {
                listener.a(new CampaignUnit(new ArrayList<>(ads), answerSession));
            }
        });
    }
}
