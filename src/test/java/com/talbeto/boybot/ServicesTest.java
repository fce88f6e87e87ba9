package com.talbeto.boybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.CheckBox;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.account.AppConfig;
import app.account.BannerAdListener;
import app.account.RemoteConfigListener;

/** Jobs A1 (app start), E5 (purchase history check), H1-H4 (reminders, push, app-open ad, ads). */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        idle();
    }

    /** AppConfig and the FCM service instance are process statics: the next test starts clean. */
    @After
    public void tearDown() {
        AppConfig.instance = null;
        GMessaging.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void pref(String key, int value) {
        PreferenceUtils.intPref(app, key, 0, true, value);
    }

    /** Records what a BillingManager reports. */
    static final class Recorder implements BillingManager.BillingListener {
        final List<String> events = new ArrayList<>();
        ArrayList<ProductDetails> restored, loaded;
        public void onServiceUnavailable() { events.add("unavailable"); }
        public void onConnectionClosed() { events.add("closed"); }
        public void onSkuUnavailable(String sku) { events.add("bought " + sku); }
        public void onError(int code) { events.add("error " + code); }
        public void onPurchasesRestored(ArrayList<ProductDetails> p) { restored = p; }
        public void onPurchasesLoaded(ArrayList<ProductDetails> p) { loaded = p; }
        public void onProductReady(ProductDetails pd, boolean owned, long time) { events.add("ready " + pd.getProductId() + " " + owned + " " + time); }
    }

    private BillingManager billing(Recorder recorder) {
        HashMap<String, String> map = new HashMap<>();
        for (String id : new String[]{"xp_500", "xp_1000", "xp_2000", "xp_5000", "remove_ads"}) map.put(id, "CONSUMABLE");
        map.put("subscription_month", "SUBSCRIPTION");
        map.put("subscription_year", "SUBSCRIPTION");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager bm = new BillingManager(app, host, map, "test.inap", recorder);
        bm.connect();
        idle();
        return bm;
    }

    // A1: the start opened the database, loaded power-ups, built both consent trackers, fetched
    // remote config into AppConfig; ads start only once consent was collected with ads allowed.
    @Test
    public void a1_appStartSetsUpDatabaseTrackersConfigAndAdsWithConsent() {
        assertNotNull(MyApplication.gameData);
        assertNotNull(MyApplication.droidList);
        assertNotNull(app.privacyManager);
        assertEquals(1, app.adConsent.consent);
        assertNull(app.adManager);
        assertEquals(3600L, FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().getMinimumFetchIntervalInSeconds());

        pref("privacyConsensoRaccolto", 1);
        pref("privacyConsensoAds", 0);
        pref("privacyConsensoDati", 0);
        AppConfig config = new AppConfig();
        config.easyDifficultyCoeff = 9;
        config.rewardVideoXp = 7;
        app.onCreate(); // the next start
        idle();
        assertNotNull(app.adManager);
        assertEquals(0, app.adConsent.consent);
        assertSame(config, AppConfig.getInstance());
        assertEquals(1, config.easyDifficultyCoeff);
        assertEquals(50, config.rewardVideoXp);
    }

    // Remote config: positive values overwrite AppConfig, zero/empty ones keep its setting.
    @Test
    public void remoteConfigFillsAppConfigAndKeepsDefaultsForZero() {
        AppConfig config = new AppConfig();
        config.batteryRechargeCost = 1;
        config.starterAdLaunches = 3;
        config.countries = Arrays.asList("IT");
        FirebaseRemoteConfig rc = FirebaseRemoteConfig.getInstance();
        rc.fetchAndActivate().addOnCompleteListener(new RemoteConfigListener(config, rc));
        idle();
        assertEquals(500, config.batteryRechargeCost);
        assertEquals(3, config.starterAdLaunches); // starterAdAvvii 0 keeps it
        assertEquals(Arrays.asList("All"), config.countries);
        assertEquals(2, config.chatGptEnabled);
        // the premium model list "19, 20" is read past its spaces, and a second fetch replaces it
        rc.fetchAndActivate().addOnCompleteListener(new RemoteConfigListener(config, rc));
        idle();
        assertEquals(Arrays.asList(19, 20), config.premiumModelIds);
    }

    // E5: the history check reports a signed record of an owned product and rejects a forged one.
    @Test
    public void e5_purchaseHistoryCheckVerifiesSignatureAndReportsOwnership() throws Exception {
        Recorder recorder = new Recorder();
        BillingManager bm = billing(recorder);
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        bm.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        bm.subsPurchases.add("subscription_year");
        String json = "{\"productId\":\"subscription_year\",\"purchaseToken\":\"h1\",\"purchaseTime\":1700000000000}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        String sig = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();

        new PurchaseHistoryHandler(bm, "subs").onPurchaseHistoryResponse(ok, Arrays.asList(
                new PurchaseHistoryRecord(json, sig),
                new PurchaseHistoryRecord(json.replace("year", "month"), sig)));
        assertEquals(Arrays.asList("ready subscription_year true 1700000000000", "error 10"), recorder.events);

        recorder.events.clear();
        new PurchaseHistoryHandler(bm, "inapp").onPurchaseHistoryResponse(
                BillingResult.newBuilder().setResponseCode(-1).build(), null);
        assertEquals(Arrays.asList("error 309"), recorder.events);
    }

    // Billing: on connect the catalog's details reach the listener (in-app ones restored, all seven
    // loaded); a purchase ends unpaid; only a test's completed purchase is reported, once.
    @Test
    public void billingLoadsDetailsBuysNothingAndReportsACompletedPurchaseOnce() throws Exception {
        Recorder recorder = new Recorder();
        BillingManager bm = billing(recorder);
        assertEquals(5, recorder.restored.size());
        assertEquals(7, recorder.loaded.size());
        assertTrue(recorder.events.isEmpty());

        bm.purchase("subscription_year");
        idle();
        assertEquals(Arrays.asList("error 101"), recorder.events);

        recorder.events.clear();
        Purchase sub = new Purchase("{\"productId\":\"subscription_year\",\"purchaseToken\":\"s1\",\"purchaseState\":1,\"acknowledged\":false}", "sig");
        bm.billingClient.completePurchaseForTest(sub);
        bm.billingClient.completePurchaseForTest(sub);
        idle();
        assertEquals(Arrays.asList("bought subscription_year"), recorder.events);
    }

    // H1: the app's start hands the token to its messaging service; saving the customisation with
    // notifications on (data consent given) makes the channel and schedules reminders 500 and 501
    // with the remote delays; the alarm posts the notification with its title and text; a tap opens
    // the splash.
    @Test
    public void h1_remindersScheduledPostedAndOpenSplash() {
        assertNotNull(GMessaging.instance);
        pref("privacyConsensoDati", 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        PagePersonalizzazione page = Robolectric.buildActivity(PagePersonalizzazione.class).setup().get();
        assertTrue(((CheckBox) page.findViewById(R.id.chkbxNotifiche)).isChecked());
        page.findViewById(R.id.bttnSalva).performClick();
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(app.getString(R.string.default_notification_channel_id)));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        long now = SystemClock.elapsedRealtime();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            int id = fired.getIntExtra("notification_id", 0);
            long days = id == 500 ? 2 : 5;
            assertEquals(TimeUnit.DAYS.toMillis(days), alarm.getTriggerAtMs() - now, 1000);
            new BroadcastNotifications().onReceive(app, fired);
            Notification n = shadowOf(nm).getNotification(id);
            assertEquals(app.getString(R.string.personalizzazione_hello_titolo), shadowOf(n).getContentTitle().toString());
            assertEquals(app.getString(id == 500 ? R.string.Tip_11 : R.string.Tip_10), shadowOf(n).getContentText().toString());
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
        }
        assertEquals(2, shadowOf(nm).size());
    }

    // H2: the push service gets a token and takes a message without posting anything itself.
    @Test
    public void h2_pushServiceTokenAndMessage() {
        GMessaging service = Robolectric.setupService(GMessaging.class);
        assertSame(service, GMessaging.instance);
        assertFalse(FirebaseMessaging.getInstance().getToken().getResult().isEmpty());
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender");
        bundle.putString("gcm.n.title", "Hi");
        service.onMessageReceived(new RemoteMessage(bundle));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    // H3: the start registers AppLifecycleListener on the process lifecycle, which the manifest's
    // provider sets up; each foreground start counts, and from starterAdLaunches on the cached
    // app-open ad shows on the current screen.
    @Test
    public void h3_appOpenAdShowsOnlyAfterTheStartCounter() {
        // Robolectric keeps the process lifecycle (a static) from test to test but makes a new
        // application for each: as in one process, only this test's application stays registered.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Iterable<Map.Entry<LifecycleObserver, ?>> observers = ReflectionHelpers.getField(process, "mObserverMap");
        for (Map.Entry<LifecycleObserver, ?> observer : observers)
            if (((AppLifecycleListener) observer.getKey()).application != app) process.removeObserver(observer.getKey());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.talbeto.boybot.lifecycle-process");
        app.reloadAds();
        idle();
        AppConfig.getInstance().starterAdLaunches = 2;
        pref("numeroAvviiStarterAd", 0);
        ActivityController<PageTutorial> screen = Robolectric.buildActivity(PageTutorial.class, new Intent().putExtra("vaiAllaChat", false));
        for (int start = 1; start <= 3; start++) {
            if (start == 1) screen.setup();
            else screen.restart().resume(); // the restart starts it again
            assertEquals(start, PreferenceUtils.intPref(app, "numeroAvviiStarterAd", 0, false, 0));
            boolean shown = app.adManager.appOpenAd.getFullScreenContentCallback() instanceof AppOpenContentCallback;
            assertEquals(start == 3, shown);
            if (start < 3) {
                screen.pause().stop();
                // the process lifecycle reports the stop after its 700 ms delay
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        assertTrue(app.adManager.appOpenShowing);
        idle(); // the shown ad is dismissed and the next one loaded
        assertFalse(app.adManager.appOpenShowing);
        assertNull(app.adManager.appOpenAd.getFullScreenContentCallback());
    }

    /** Records which ad callbacks ran. */
    static final class AdRecorder implements AdManager.InterstitialCallback, AdManager.RewardCallback {
        final List<String> events = new ArrayList<>();
        public void onDismissed() { events.add("dismissed"); }
        public void onError() { events.add("error"); }
        public void onRewarded() { events.add("rewarded"); }
        public void onUnavailable() { events.add("unavailable"); }
    }

    // H4: AdManager loads every kind of ad; interstitial and rewarded ones reach the caller's callback
    // (shown when cached, loaded and shown otherwise); ad removal skips the interstitial.
    @Test
    public void h4_adsLoadAndReachTheCallersCallbacks() {
        app.reloadAds();
        idle();
        AdManager ads = app.adManager;
        assertNotNull(ads.interstitialAd);
        assertNotNull(ads.rewardedAd);
        assertNotNull(ads.appOpenAd);
        assertNotNull(ads.bannerAd);
        assertEquals(1, ads.nativeAds.size());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRecorder rec = new AdRecorder();

        app.showInterstitial(activity, rec);
        app.showRewarded(activity, rec);
        idle();
        assertEquals(Arrays.asList("dismissed", "rewarded"), rec.events);
        assertNotNull(ads.interstitialAd); // reloaded after the dismiss

        rec.events.clear();
        ads.interstitialAd = null;
        ads.rewardedAd = null;
        app.showInterstitial(activity, rec);
        app.showRewarded(activity, rec);
        idle();
        assertEquals(Arrays.asList("dismissed", "rewarded"), rec.events);

        rec.events.clear();
        PreferenceUtils.boolPref(app, "elimina_pub", false, true, true);
        ads.interstitialAd.setFullScreenContentCallback(null);
        app.showInterstitial(activity, rec);
        assertEquals(Arrays.asList("dismissed"), rec.events);
        assertNull(ads.interstitialAd.getFullScreenContentCallback());

        // a failed banner refresh drops the banner; its ad closed afterwards loads nothing
        BannerAdListener banner = new BannerAdListener(ads);
        banner.onAdFailedToLoad(new LoadAdError());
        banner.onAdClosed();
        assertNull(ads.bannerAd);
    }

    // Consent: without data consent the ad requests ask for non-personalised ads.
    @Test
    public void adRequestsArePersonalisedOnlyWithDataConsent() {
        app.reloadAds();
        idle();
        assertEquals("1", app.adManager.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        app.adConsent.setConsent(0);
        assertNull(app.adManager.buildAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
    }
}
