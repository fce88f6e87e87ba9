/*
 * Application class holding process-wide state and routing ad display requests. onCreate registers
 * AppLifecycleListener and loads the static game data. It then builds the consent trackers and
 * creates the AdManager only when the stored consent preferences allow. Last, it initializes
 * Firebase and starts a remote config fetch. Each show method checks the current AdManager: a
 * cached ad gets its full-screen callback and is shown, otherwise a load is started. When ads are
 * off, the interstitial and app-open paths call the caller's callback at once so its flow
 * continues.
 */
package com.talbeto.boybot;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.account.AppConfig;
import app.account.AppsFlyerTracker;
import app.account.LocaleUtils;
import app.account.RemoteConfigListener;
import com.talbeto.boybot.model.droid.DroidDatabaseHelper;
import com.talbeto.boybot.model.droid.PhraseEntry;
import com.talbeto.boybot.model.droid.PowerUpUtils;
import consent.ConsentTracker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyApplication extends Application {

    /**
     * Static so other code reaches the loaded data without the Application instance; onCreate
     * fills this list and gameData.
     */
    public static ArrayList<PhraseEntry> droidList;
    public AppCompatActivity starterApp;
    public static int counter;
    public AppsFlyerTracker privacyManager = null;
    public ConsentTracker adConsent = null;
    public static DroidDatabaseHelper gameData;
    public AdManager adManager = null;
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    /** The app's one Volley queue: each queue starts dispatcher threads that never stop. */
    private RequestQueue requestQueue;

    /**
     * The queue is created on the first call and reused afterwards. Any Context of this app works,
     * because its application context is cast to MyApplication.
     */
    public static RequestQueue requestQueue(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        if (app.requestQueue == null)
            app.requestQueue = Volley.newRequestQueue(app);
        return app.requestQueue;
    }

    /**
     * Destroys the old manager's native and banner ads first so their resources are released, then
     * builds a new AdManager from the three ad unit ids.
     */
    public final void reloadAds() {
        if (adManager != null)
            for (AdManager.NativeAdHolder nativeHolder : adManager.nativeAds) {
                // Holders whose ad never loaded have a null nativeAd and are skipped.
                if (nativeHolder.nativeAd != null) nativeHolder.nativeAd.destroy();
            }
        if(adManager != null && adManager.bannerAd != null)
        {
            adManager.bannerAd.destroy();
            adManager.bannerAd = null;
        }
        adManager = new AdManager(this, getString(R.string.banner_ad_unit_id), getString(R.string.video_ad_unit_id), getString(R.string.videopremio_ad_unit_id));
    }

    @Override
    public final void attachBaseContext(Context target){
        // The language-forced context goes to super, so resource lookups through this application
        // use it.
        super.attachBaseContext(LocaleUtils.applyForcedLanguage(target));
        // Legacy multidex installation when the VM does not load secondary dex files itself.
        // Only the Dalvik VM (before API 21) lacks native multidex support.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // If getApplicationInfo throws, installation is skipped rather than failing start-up;
            // a failure inside MultiDex.install is rethrown as a RuntimeException carrying its
            // message.
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                if (applicationInfo != null) {
                    MultiDex.install(this);
                }
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
        }
    }

    public final void showInterstitial(Activity activity, AdManager.InterstitialCallback unitAdCallback) {
        // Interstitials are suppressed when elimina_pub is set or isAdFree reports true.
        boolean eliminaPub = PreferenceUtils.boolPref(getApplicationContext(), "elimina_pub", false, false, false);
        boolean adFree = PreferenceUtils.isAdFree(getApplicationContext());
        boolean isAdsDisabled = eliminaPub || adFree;
        // With ads suppressed or no AdManager, the caller is told the ad was dismissed so its flow
        // continues at once.
        if (adManager != null && !isAdsDisabled) {
            InterstitialContentCallback fullContentCallback = new InterstitialContentCallback(adManager, unitAdCallback);
            // A cached ad gets the content callback before show, so dismissal and errors reach
            // unitAdCallback; with no cached ad the loader is handed true and both callbacks.
            if (adManager.interstitialAd != null) {
                adManager.interstitialAd.setFullScreenContentCallback(fullContentCallback);
                adManager.interstitialAd.show(activity);
            }
            else {
                Log.w(adManager.logTag, "AdMob Interstitial show request but is not cached, will be loaded now");
                adManager.loadInterstitial(true, activity, fullContentCallback, unitAdCallback);
            }
        }
        else unitAdCallback.onDismissed();
    }

    /**
     * Unlike showInterstitial, this ignores the ad-free preferences; with no AdManager nothing is
     * called back.
     */
    public final void showRewarded(Activity activity, AdManager.RewardCallback unitAdCallback) {
        if (adManager != null) {
            RewardedFullScreenCallback fullScreenCallback = new RewardedFullScreenCallback(adManager, unitAdCallback);
            if (adManager.rewardedAd != null) {
                adManager.rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                // The second argument is the user-earned-reward listener, built around
                // unitAdCallback.
                adManager.rewardedAd.show(activity, new RewardDelegateListener(unitAdCallback));
            }
            else {
                Log.w(adManager.logTag, "AdMob Rewarded show request but is not cached, will be loaded now");
                adManager.loadRewardedAd(true, activity, fullScreenCallback, unitAdCallback);
            }
        }
    }

    /**
     * Called on each process start by AppLifecycleListener. starterApp must be set by then, since
     * it supplies the preference context and the activity that shows the ad.
     */
    public final void showAppOpenAd(final AdManager.AppOpenCallback unitAdCallback) {
        boolean eliminaPub = PreferenceUtils.boolPref(getApplicationContext(), "elimina_pub", false, false, false);
        if (adManager != null && !eliminaPub) {
            // conta is read before conta + 1 is stored, so with starterAdLaunches 3 the starts
            // that read 0, 1 and 2 skip the ad, and the fourth start (reading 3) is the first that
            // may show one.
            int conta = PreferenceUtils.intPref(starterApp.getApplicationContext(), "numeroAvviiStarterAd", 0, false, 0);
            int startsMax = AppConfig.getInstance().starterAdLaunches;
            PreferenceUtils.intPref(starterApp.getApplicationContext(), "numeroAvviiStarterAd", 0, true, conta + 1);
            if (conta < startsMax) {
                unitAdCallback.onAppOpenDismissed();
            }
            else {
                // While an app-open ad is on screen the call returns without invoking the
                // callback; a load in progress dismisses at once instead of waiting for it.
                if (!adManager.appOpenShowing) {
                    if (adManager.appOpenLoading) {
                        unitAdCallback.onAppOpenDismissed();
                        return;
                    }
                    // With no usable ad the caller proceeds immediately, and a load starts so a
                    // later start can show one.
                    if (!adManager.isAppOpenAdAvailable()) {
                        unitAdCallback.onAppOpenDismissed();
                        adManager.loadAppOpenAd();
                        return;
                    }
                    else {
                        AppOpenContentCallback fullContentCallback = new AppOpenContentCallback(adManager, unitAdCallback);
                        if (adManager.appOpenAd != null) {
                            adManager.appOpenAd.setFullScreenContentCallback(fullContentCallback);
                            adManager.appOpenAd.show(starterApp);
                            // Marked as showing so that another start during display does not show
                            // a second ad.
                            adManager.appOpenShowing = true;
                        }
                    }
                }
            }
        }
        else unitAdCallback.onAppOpenDismissed();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the forced language after each configuration change, such as a rotation or a
        // system locale switch.
        LocaleUtils.applyForcedLanguage(this);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        {
            // Registers the observer whose onStart callback requests the app-open ad.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener(this));
            // Game data and the power-up list are loaded synchronously during onCreate.
            gameData = new DroidDatabaseHelper(this);
            droidList = PowerUpUtils.loadPowerUps(this);
            // privacyConsensoDati defaults to 1 when never stored, while the two values read below
            // default to 0.
            int consensoDati = PreferenceUtils.intPref(getApplicationContext(), "privacyConsensoDati", 1, false, 0);
            privacyManager = new AppsFlyerTracker(this, consensoDati);
            adConsent = new ConsentTracker(this, consensoDati);
            int consensoRaccolto = PreferenceUtils.intPref(getApplicationContext(), "privacyConsensoRaccolto", 0, false, 0);
            int ads = PreferenceUtils.intPref(getApplicationContext(), "privacyConsensoAds", 0, false, 0);
            // Ads are created at start only when privacyConsensoRaccolto is positive and
            // privacyConsensoAds is 0; otherwise adManager stays null and every show method takes
            // its no-manager branch.
            if (consensoRaccolto > 0 && ads == 0) {
                reloadAds();
            }
            AppConfig config = AppConfig.getInstance();
            // initializeApp must come before FirebaseRemoteConfig.getInstance, which needs the
            // default FirebaseApp.
            FirebaseApp.initializeApp(this);
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
            // Same settings as GMessaging.initMessaging, a one-hour minimum fetch interval and a
            // 2-second timeout; RemoteConfigListener receives the AppConfig singleton and the
            // config.
            settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
            settingsBuilder.setFetchTimeoutInSeconds(2L);
            FirebaseRemoteConfigSettings settings = settingsBuilder.build();
            remoteConfig.setConfigSettingsAsync(settings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigListener(config, remoteConfig));
        }
    }

}
