// Stand-in for the ad SDK's campaign unit: the campaigns an ad request answered, with its session id.
package com.mbridge.msdk.foundation.entity;

import java.util.ArrayList;

public class CampaignUnit {
    private final ArrayList<CampaignEx> ads;
    private final String sessionId;

    public CampaignUnit(ArrayList<CampaignEx> ads, String sessionId) {
        this.ads = ads;
        this.sessionId = sessionId;
    }

    public ArrayList<CampaignEx> getAds() {
        return ads;
    }

    public String getSessionId() {
        return sessionId;
    }
}
