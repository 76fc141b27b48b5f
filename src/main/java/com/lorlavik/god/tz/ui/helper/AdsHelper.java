/*
 * Loads and shows a single AppLovin MAX rewarded ad and relays its events to one AdCallback.
 * initAds must come first: it initializes the SDK and, once that finishes, creates and loads the
 * ad; showAds then plays it if ready. Each listener event is forwarded only while a callback is
 * set, and the ad is reloaded after it is hidden or fails to display, so a fresh one is ready for
 * the next showAds.
 */
package com.lorlavik.god.tz.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.lorlavik.god.tz.callback.AdCallback;
import com.lorlavik.god.tz.utils.TzString;

public class AdsHelper {
    private static final String TAG = "AdsHelper";
    private MaxRewardedAd mRewardedAd;
    /**
     * Code of the most recent load failure; stays 0 until a load has failed, and is what the
     * callback receives when showAds finds no ready ad.
     */
    int rewardAdErrorCode;
    Activity mActivity;

    AdCallback rewardedCallBack;

    /**
     * onRewardedVideoStarted and onAdDisplayed both call onAdShowedSuccess, so a callback can see
     * it twice per showing.
     */
    MaxRewardedAdListener maxRewardedAdListener = new MaxRewardedAdListener() {
        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            Log.d(TAG, "reward_onRewardedVideoStarted");
            if (rewardedCallBack != null) rewardedCallBack.onAdShowedSuccess();
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            Log.d(TAG, "reward_onRewardedVideoCompleted");
            if (rewardedCallBack != null) rewardedCallBack.onAdShowComplete();
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            Log.d(TAG, "reward_onUserRewarded");
            if (rewardedCallBack != null) rewardedCallBack.onUserEarnedReward();
        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            Log.d(TAG, "reward_onAdLoaded");
            // Also fires for the reloads after a hide or display failure, since the callback stays
            // set until showAds replaces or clears it or onDestroy runs.
            if (rewardedCallBack != null) rewardedCallBack.onLoadNewAd();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Log.d(TAG, "reward_onAdDisplayed");
            if (rewardedCallBack != null) rewardedCallBack.onAdShowedSuccess();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            // rewarded ad is hidden. Pre-load the next ad.
            Log.d(TAG, "reward_onAdHidden");
            if (rewardedCallBack != null) rewardedCallBack.onAdDismissed();
            mRewardedAd.loadAd();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Log.d(TAG, "reward_onAdClicked");
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            // Rewarded ad failed to load.
            Log.d(TAG, "reward_onAdLoadFailed:" + error.getMessage());
            if (rewardedCallBack != null) rewardedCallBack.onAdFailedToLoad(error.getCode());
            rewardAdErrorCode = error.getCode();

        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Log.d(TAG, "reward_onAdDisplayFailed:" + error.getMessage());
            if (rewardedCallBack != null) rewardedCallBack.onAdFailedToShow(error.getCode());
            mRewardedAd.loadAd();
        }
    };

    /**
     * The context must be an Activity because it is cast to one; showAds called before
     * initialization completes finds no ad and triggers creation itself.
     */
    public void initAds(final Context mContext, String adRewardUit) {
        mActivity = (Activity) mContext;
        final AppLovinSdk sdk = AppLovinSdk.getInstance(mContext);
        sdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(mContext, configuration -> {
            Log.d(TAG, "Ads init finish");
            createRewardedAd((Activity) mContext, adRewardUit);
        });

    }


    void createRewardedAd(Activity mActivity, String adUnitId) {
        mRewardedAd = MaxRewardedAd.getInstance(adUnitId, mActivity);
        mRewardedAd.setListener(maxRewardedAdListener);
        // Load the rewarded ad
        mRewardedAd.loadAd();
    }


    /**
     * When no ad is ready, the callback gets the last load error code and is then cleared, so the
     * events of the new load started here are not forwarded to it.
     */
    void showRewardedAd(Activity mActivity, String adUnitId) {
        if (mRewardedAd != null && mRewardedAd.isReady()) {
            mRewardedAd.showAd();
        } else {
            if (rewardedCallBack != null) {
                rewardedCallBack.onAdFailedToLoad(rewardAdErrorCode);
                rewardedCallBack = null;
            }
            createRewardedAd(mActivity, adUnitId);
        }

    }


    public void showAds(Activity mActivity, String adUit, AdCallback mAdCallback) {
        // Any null or empty argument makes the call a no-op, with no callback.
        if (mActivity == null || TzString.isEmpty(adUit) || mAdCallback == null) {
            return;
        }
        this.mActivity = mActivity;
        rewardedCallBack = mAdCallback;
        showRewardedAd(mActivity, adUit);
    }


    /**
     * Removing the listener before destroy keeps late ad events from reaching this object; after
     * this, showAds would create a new ad.
     */
    public void onDestroy() {
        if (mRewardedAd != null) {
            mRewardedAd.setListener(null);
            mRewardedAd.destroy();
            mRewardedAd = null;
        }
        if (rewardedCallBack != null) {
            rewardedCallBack = null;
        }
        Log.d(TAG, "onDestroy");
    }

}
