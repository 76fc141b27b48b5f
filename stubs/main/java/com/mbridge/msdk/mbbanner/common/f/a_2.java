// Stand-in for the ad SDK's banner request listener: the unit id (d_3), placement id (e_3) and ad
// type (f_3) of the request, and the answer: a campaign unit or an error.
package com.mbridge.msdk.mbbanner.common.f;

import com.mbridge.msdk.foundation.entity.CampaignUnit;

public abstract class a_2 {
    public String d_3;
    public String e_3;
    public int f_3;
    protected String sessionId;

    /** The session id of a header-bidding request. */
    public void a(String sessionId) {
        this.sessionId = sessionId;
    }

    public abstract void a(CampaignUnit campaignUnit);

    public abstract void a(int errorCode, String errorMsg);
}
