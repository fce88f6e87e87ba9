/*
 * Load callback for a rewarded ad. On success it stores the ad in the shared AdManager.rewardedAd
 * field and attaches the full-screen callback. When asked to show at once and an activity is
 * present, it shows the ad with an AdRewardListener that routes the reward back to this loader's
 * callback. On failure it clears the stored ad and tells the callback the video is unavailable,
 * but only when a show was requested.
 */
package com.talbeto.boybot;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedAdLoader extends RewardedAdLoadCallback {

    public final FullScreenContentCallback contentCallback;
    public final AdManager.RewardCallback callback;
    public final boolean showAd;
    public final Activity activity;
    public final AdManager manager;

    public RewardedAdLoader(AdManager adManager, RewardedFullScreenCallback contentCallback, boolean showAd, Activity activity, AdManager.RewardCallback callback) {
        this.manager = adManager;
        this.contentCallback = contentCallback;
        this.showAd = showAd;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        manager.rewardedAd = ad;
        if (contentCallback != null) {
            manager.rewardedAd.setFullScreenContentCallback(contentCallback);
        }
        if (showAd && activity != null) {
            manager.rewardedAd.show(activity, new AdRewardListener(this));
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        manager.rewardedAd = null;
        Log.e(manager.logTag, "AdMob Rewarded FailedToLoad " + loadAdError.toString());

        // A preload with showAd false fails without notifying anyone; only a requested show
        // reports unavailability.
        if (showAd && callback != null) {
            callback.onUnavailable();
        }
    }

}
