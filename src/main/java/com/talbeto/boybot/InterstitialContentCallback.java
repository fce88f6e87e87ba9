/*
 * Full-screen callback for one interstitial. Every outcome clears the manager's cached
 * interstitialAd. A dismissal also starts loading the next ad and then calls onDismissed. A
 * failure to show logs the error and calls onError. The caller's callback may be null.
 */
package com.talbeto.boybot;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * An interstitial is shown once: on dismiss the next one is loaded and the caller goes on.
 */
public final class InterstitialContentCallback extends FullScreenContentCallback {

    public final AdManager manager;
    public final AdManager.InterstitialCallback callback;

    public InterstitialContentCallback(AdManager adManager, AdManager.InterstitialCallback callback) {
        this.manager = adManager;
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.interstitialAd = null;
        manager.loadInterstitial(false, null, null, null);
        if (callback != null) callback.onDismissed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.e(manager.logTag, "AdMob Interstitial FailedToShow " + adError.toString());
        manager.interstitialAd = null;
        if (callback != null) callback.onError();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The ad is cleared as soon as it is shown, so the same ad object is not offered again
        // while on screen.
        manager.interstitialAd = null;
    }
}
