// Stand-in for the ad SDK's campaign: the fields the banner loader (mbbanner.common.c.b) reads and sets.
package com.mbridge.msdk.foundation.entity;

public class CampaignEx {
    private int offerType;
    private int wtick;
    private String packageName = "";
    private String bannerUrl = "";
    private String bannerHtml = "";
    private String imageUrl = "";
    private int rtinsType;
    private boolean hasMBTplMark;

    public int getOfferType() {
        return offerType;
    }

    public int getWtick() {
        return wtick;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBannerHtml() {
        return bannerHtml;
    }

    public void setBannerHtml(String bannerHtml) {
        this.bannerHtml = bannerHtml;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** Not called by the loader: the example and the test set the image of the campaigns they put up. */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRtinsType(int rtinsType) {
        this.rtinsType = rtinsType;
    }

    public void setHasMBTplMark(boolean hasMBTplMark) {
        this.hasMBTplMark = hasMBTplMark;
    }
}
