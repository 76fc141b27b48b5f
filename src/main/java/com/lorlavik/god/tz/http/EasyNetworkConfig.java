package com.lorlavik.god.tz.http;

import android.content.Context;

/**
 * Settings for EasyNetwork: one retry after an interval when a request fails, and a Context used
 * to see whether any network is up before sending.
 */
public class EasyNetworkConfig {
    private boolean openRetry;
    private long retryIntervalMillis;
    private Context context;

    public void setOpenRetry(boolean openRetry) {
        this.openRetry = openRetry;
    }

    public void setRetryIntervalMillis(long retryIntervalMillis) {
        this.retryIntervalMillis = retryIntervalMillis;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    boolean isOpenRetry() {
        return openRetry;
    }

    long getRetryIntervalMillis() {
        return retryIntervalMillis;
    }

    Context getContext() {
        return context;
    }
}
