/*
 * Pairs a googleSku with an SDK order id; both fields are public, so the getters and setters are
 * optional access paths.
 */
package com.lorlavik.god.tz.model;

public class TzOrderModel {
    public String googleSku;
    public String sdkOrderId;

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setGoogleSku(String googleSku) {
        this.googleSku = googleSku;
    }

    public String getGoogleSku() {
        return googleSku;
    }
}
