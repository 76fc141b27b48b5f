/*
 * Receives ad events: shown, completed, load or show failure with an int code, dismissed,
 * rewarded, new ad load.
 */
package com.lorlavik.god.tz.callback;

/**
 * 描述:所有广告统一回调
 */
public interface AdCallback {
    void onAdShowedSuccess();
    void onAdShowComplete();

    void onAdFailedToLoad(int errorCode);

    void onAdFailedToShow(int errorCode);

    void onAdDismissed();

    void onUserEarnedReward();

    void onLoadNewAd();
}
