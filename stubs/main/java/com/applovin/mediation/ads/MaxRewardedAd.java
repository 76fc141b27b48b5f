// Stand-in for AppLovin MAX's MaxRewardedAd: a load fills a blank ad; showing it plays it through at
// through: displayed, rewarded, video completed, and a moment later hidden. The start of the video is reported once, as
// the display (the app reads both as the one "shown"). Every callback arrives on the main looper.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd() {
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd rewardedAd = INSTANCES.get(adUnitId);
        if (rewardedAd == null) {
            rewardedAd = new MaxRewardedAd();
            INSTANCES.put(adUnitId, rewardedAd);
        }
        return rewardedAd;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            if (listener == null) return;
            ad = new MaxAd() {
            };
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Does nothing without a loaded ad; a shown ad is used up. */
    public void showAd() {
        final MaxAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        main.post(() -> {
            if (listener == null) return;
            listener.onAdDisplayed(shown);
            listener.onUserRewarded(shown, new MaxReward() {
            });
            listener.onRewardedVideoCompleted(shown);
        });
        main.postDelayed(() -> {
            if (listener != null) listener.onAdHidden(shown);
        }, 300);
    }

    /** A destroyed ad calls back no more; the unit's next getInstance makes a new one. */
    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            INSTANCES.values().remove(this);
        }
        listener = null;
        ad = null;
    }
}
