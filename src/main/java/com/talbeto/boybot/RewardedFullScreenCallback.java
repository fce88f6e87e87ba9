/*
 * Tracks a rewarded ad's full-screen lifecycle on the shared AdManager. The stored ad is cleared
 * once shown or when showing fails, since a rewarded ad can be shown only once. Dismissal starts a
 * background reload with no show and no callbacks, and a show failure reports the video as
 * unavailable to the callback.
 */
package com.talbeto.boybot;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class RewardedFullScreenCallback extends FullScreenContentCallback {

    public final AdManager.RewardCallback callback;
    public final AdManager manager;

    public RewardedFullScreenCallback(AdManager adManager, AdManager.RewardCallback callback) {
        this.manager = adManager;
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.rewardedAd = null;
        manager.loadRewardedAd(false, null, null, null);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.e(manager.logTag, "AdMob Rewarded FailedToShow " + adError.toString());

        manager.rewardedAd = null;
        if (callback != null) {
            callback.onUnavailable();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        manager.rewardedAd = null;
    }

}
