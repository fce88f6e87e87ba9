/*
 * Holds the app's AdMob state: the unit ids, the currently loaded full-screen ads and the list of
 * loaded native ads. The constructor starts SDK initialization and then starts one load of each ad
 * kind right away, without waiting for initialization to finish. Loaded ads sit in public fields
 * that other classes read and clear, and the freshness of the app-open ad is tracked by its load
 * time. Every request is built by buildAdRequest, so the consent choice applies to every ad kind.
 */
package com.talbeto.boybot;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.List;

import app.account.BannerAdListener;
import app.account.NativeAdListener;

/**
 * AdMob wrapper of the app: preloads one interstitial, one rewarded, one app-open ad, a banner and
 * native ads, and hands them to MyApplication's show methods.
 */
public class AdManager {

    /**
     * These callback interfaces are for callers of the show flows; within this class, only
     * InterstitialCallback.onError is called.
     */
    public interface RewardCallback {
        void onRewarded();
        void onUnavailable();
    }

    public interface InterstitialCallback {
        void onDismissed();
        void onError();
    }

    public interface AppOpenCallback {
        void onAppOpenDismissed();
        void onAppOpenError();
    }

    /**
     * A holder is created before each load so that the loaded listener can fill it in; it joins
     * nativeAds only once an ad arrives.
     */
    public static final class NativeAdHolder {
        public NativeAd nativeAd;
    }

    /** An app-open ad older than this is not shown (AdMob expires them after four hours). */
    public static final long APP_OPEN_MAX_AGE_MS = 4L * 3600L * 1000L;

    public final MyApplication app;
    public final String bannerUnitId, interstitialUnitId, rewardedUnitId, appOpenUnitId, nativeUnitId;
    public final String logTag = "com.talbeto.boybot.ads";
    /**
     * Set later by the initialization listener; no load in this class checks it.
     */
    public boolean initialized = false;

    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;
    public AppOpenAd appOpenAd;
    /**
     * Wall-clock time of the last successful app-open load, compared in isAppOpenAdAvailable.
     */
    public long appOpenLoadTime;
    /**
     * appOpenLoading is true from the start of loadAppOpenAd until either load callback runs;
     * appOpenShowing is only cleared here, by AppOpenContentCallback.
     */
    public boolean appOpenShowing = false, appOpenLoading = false;
    public AdView bannerAd;
    public final List<NativeAdHolder> nativeAds = new ArrayList<>();

    public AdManager(MyApplication app, String bannerUnitId, String interstitialUnitId, String rewardedUnitId) {
        this.app = app;
        this.bannerUnitId = bannerUnitId;
        this.interstitialUnitId = interstitialUnitId;
        this.rewardedUnitId = rewardedUnitId;
        // Unlike the first three unit ids, the app-open and native ids are read from string
        // resources.
        this.appOpenUnitId = app.getString(R.string.appopen_ad_unit_id);
        this.nativeUnitId = app.getString(R.string.native_ad_unit_id);
        MobileAds.initialize(app, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                initialized = true;
            }
        });
        // The preloads pass show as false, so a failed load here calls no callback.
        loadInterstitial(false, null, null, null);
        loadRewardedAd(false, null, null, null);
        loadAppOpenAd();
        loadBanner();
        loadNativeAd(this);
    }

    /** Ads are personalised only while the stored data consent (ConsentTracker) is 0. */
    public AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!app.adConsent.personalizedAds()) {
            Bundle extras = new Bundle();
            // Non-personalised ads are requested by giving the AdMob adapter the "npa" extra set
            // to "1".
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    /**
     * Loads an interstitial; with show set it is shown on activity as soon as it loads, and a failed
     * load reports onError so that the caller's flow goes on.
     */
    public void loadInterstitial(final boolean show, final Activity activity, final FullScreenContentCallback contentCallback,
                                 final InterstitialCallback callback) {
        InterstitialAd.load(app, interstitialUnitId, buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Each successful load replaces the previous reference.
                interstitialAd = ad;
                if (contentCallback != null) ad.setFullScreenContentCallback(contentCallback);
                // Without an activity, the ad is only stored, even when show is set.
                if (show && activity != null) ad.show(activity);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing the field means that a failed reload also drops any interstitial loaded
                // earlier.
                interstitialAd = null;
                Log.e(logTag, "AdMob Interstitial FailedToLoad " + loadAdError.toString());
                if (show && callback != null) callback.onError();
            }
        });
    }

    public void loadRewardedAd(boolean show, Activity activity, RewardedFullScreenCallback contentCallback, RewardCallback callback) {
        RewardedAd.load(app, rewardedUnitId, buildAdRequest(), new RewardedAdLoader(this, contentCallback, show, activity, callback));
    }

    public boolean isAppOpenAdAvailable() {
        // Example: with APP_OPEN_MAX_AGE_MS at 14,400,000, an ad loaded 14,399,999 ms ago counts
        // as available, but one loaded exactly 14,400,000 ms ago does not.
        return appOpenAd != null && System.currentTimeMillis() - appOpenLoadTime < APP_OPEN_MAX_AGE_MS;
    }

    public void loadAppOpenAd() {
        appOpenLoading = true;
        AppOpenAd.load(app, appOpenUnitId, buildAdRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // The time is stamped only on success, so a failed reload keeps the previous ad
                // and its time.
                appOpenLoadTime = System.currentTimeMillis();
                appOpenLoading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                appOpenLoading = false;
                Log.e(logTag, "AdMob AppOpen FailedToLoad " + loadAdError.toString());
            }
        });
    }

    public void loadBanner() {
        // Each call creates a new AdView and replaces bannerAd; the old view is not detached here.
        bannerAd = new AdView(app);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(bannerUnitId);
        bannerAd.setAdListener(new BannerAdListener(this));
        bannerAd.loadAd(buildAdRequest());
    }

    /** Loads one more native ad into manager.nativeAds; NativeAdListener asks for the next on each impression. */
    public static void loadNativeAd(final AdManager manager) {
        final NativeAdHolder holder = new NativeAdHolder();
        AdLoader adLoader = new AdLoader.Builder(manager.app, manager.nativeUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        holder.nativeAd = nativeAd;
                        // nativeAds grows by one for each loaded ad, and nothing here removes
                        // entries; a failed load adds nothing.
                        manager.nativeAds.add(holder);
                    }
                })
                .withAdListener(new NativeAdListener(manager))
                .build();
        adLoader.loadAd(manager.buildAdRequest());
    }
}
