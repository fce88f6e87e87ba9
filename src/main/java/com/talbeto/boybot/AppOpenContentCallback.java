/*
 * Reacts to the end of an app-open ad display by clearing AdManager's app-open state and notifying
 * the optional caller callback.
 */
package com.talbeto.boybot;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * An app-open ad is shown once: on dismiss the next one is loaded for a later start.
 */
public final class AppOpenContentCallback extends FullScreenContentCallback {

    public final AdManager manager;
    public final AdManager.AppOpenCallback callback;

    public AppOpenContentCallback(AdManager adManager, AdManager.AppOpenCallback callback) {
        this.manager = adManager;
        this.callback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        manager.appOpenShowing = false;
        // The replacement load starts before the caller is told, so appOpenLoading is already true
        // when onAppOpenDismissed runs.
        manager.loadAppOpenAd();
        if (callback != null) callback.onAppOpenDismissed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.e(manager.logTag, "AdMob AppOpen FailedToShow " + adError.toString());
        // A failed show drops the ad without starting another load.
        manager.appOpenAd = null;
        manager.appOpenShowing = false;
        if (callback != null) callback.onAppOpenError();
    }
}
