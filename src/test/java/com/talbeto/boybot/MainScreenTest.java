/*
 * Drives the splash and main screens under Robolectric and checks what each user action leaves
 * behind: view text, stored preferences, dialogs and the next activity intent. Each test builds
 * its activity through main(), which flushes queued main-looper work so posted UI updates land
 * before the assertions. Started screens are read back through next() and classOf(). Dialogs come
 * either from MainActivity.dialog or from the latest shadow alert dialog. setUp clears the static
 * MyApplication.counter so no test sees a video count left by another.
 */
package com.talbeto.boybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import app.account.AppConfig;
import data.InsegnamentiRepository;
import teaching.CourseItem;

/** Jobs A2-A8: splash, main screen, rating request, buttons, menu, daily rewards, premium offer. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The Robolectric application, used to read and write the same preferences the activities use.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyApplication.counter = 0;
    }

    private static void idle() {
        // Runs only tasks already due on the main looper and does not move the clock, so delayed
        // work such as the splash transition needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity main() {
        // setup() runs create, start, resume and visible; the idle afterwards flushes anything
        // those callbacks posted.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private String text(View root, int id) {
        // Assumes the id is a TextView in the given tree: a missing view fails with a
        // NullPointerException, another view type with a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Class<?> next(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the following start; implicit intents such as store URIs have no component and give null
        // here.
        return i == null || i.getComponent() == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapped in AssertionError so helpers need not declare the checked exception and the
            // test still fails with its cause.
            throw new AssertionError(e);
        }
    }

    private String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    // A2: splash shows a tip and the version, stores the culture, then goes to the privacy page on a
    // first start and to the main screen once consent is stored.
    @Test
    public void a2_splashOpensPrivacyFirstThenMainScreen() {
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertFalse(text(s.getWindow().getDecorView(), R.id.txtTip).isEmpty());
        assertEquals("Version: 2.0.11", text(s.getWindow().getDecorView(), R.id.txtVersione));
        assertEquals("en", PreferenceUtils.stringPref(s, "IDCultura", "", false, ""));
        // Nothing may start before the splash delay elapses.
        assertNull(shadowOf(s).getNextStartedActivity());
        // Moves the clock 7 seconds so the delayed transition runs; a splash delay longer than
        // that would break both halves of this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(PagePrivacy.class, classOf(shadowOf(s).getNextStartedActivity()));
        assertTrue(s.isFinishing());

        PreferenceUtils.intPref(app, "privacyConsensoRaccolto", 0, true, 1);
        SplashScreen s2 = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(MainActivity.class, classOf(shadowOf(s2).getNextStartedActivity()));
    }

    // A3: counts of chat teachings and jokes, XP, first-use battery, premium "no", locked model reset.
    @Test
    public void a3_mainScreenShowsCountsXpBatteryPremium() {
        InsegnamentiRepository repo = new InsegnamentiRepository(app);
        // Two chat items and one joke, so the screen must show 2 teachings and 1 joke.
        String[] types = {"chat", "chat", "scherzo"};
        for (int n = 0; n < types.length; n++) {
            CourseItem item = new CourseItem();
            item.type = types[n];
            item.phrase = "frase " + n;
            item.answers = "risposta";
            repo.save(item);
        }
        PreferenceUtils.intPref(app, "puntiXP", 0, true, 120);
        // Stores model 7 before the screen opens; after it opens, the stored value must read back
        // as 1.
        PreferenceUtils.intPref(app, "modelloImmagineBot", 1, true, 7);
        MainActivity a = main();
        View root = a.getWindow().getDecorView();
        assertEquals("2", text(root, R.id.lblInsegnamentiValore));
        assertEquals("1", text(root, R.id.lblScherziValore));
        assertEquals("120", text(root, R.id.lblXPValore));
        // With no XP spent on battery, the label is AppConfig's starting energy with a percent
        // sign appended.
        assertEquals(AppConfig.getInstance().initialBatteryEnergy + "%", text(root, R.id.lblBatteryValore));
        assertEquals(a.getString(R.string.pulsante_no), text(root, R.id.lblPremiumValore));
        assertEquals(1, PreferenceUtils.intPref(app, "modelloImmagineBot", 0, false, 0));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutPremium).getVisibility());
    }

    // A4: the rating request comes on the 5th start; its checkbox is saved; OK opens the store page.
    @Test
    public void a4_ratingDialogOnFifthStart() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() counts as start 1 and each pause/resume cycle counts one more, so the loop
        // covers starts 2 to 4 with no dialog.
        for (int n = 2; n <= 4; n++) c.pause().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        c.pause().resume();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertTrue(message(d).contains(app.getString(R.string.Messaggio_Store_Votami_NomeUtente)));
        ((CheckBox) d.findViewById(R.id.checkbox)).setChecked(true);
        assertTrue(PreferenceUtils.boolPref(app, "stopRichiesteVoto", false, false, false));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(c.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.talbeto.boybot", store.getDataString());
    }

    // A5: main buttons (android:onClick) start the right screens and show the explanations.
    @Test
    public void a5_mainButtonsOpenTheirScreens() {
        MainActivity a = main();
        View root = a.getWindow().getDecorView();
        // The first chat tap goes to the tutorial with vaiAllaChat true, because
        // tutorialVisualizzato is not yet stored.
        root.findViewById(R.id.bttnChat).performClick();
        Intent tutorial = shadowOf(a).getNextStartedActivity();
        assertEquals(PageTutorial.class, classOf(tutorial));
        assertTrue(tutorial.getBooleanExtra("vaiAllaChat", false));
        // Marks the tutorial as seen, so the next chat tap goes straight to PageChat.
        PreferenceUtils.boolPref(app, "tutorialVisualizzato", false, true, true);
        root.findViewById(R.id.bttnChat).performClick();
        assertEquals(PageChat.class, next(a));
        root.findViewById(R.id.BttnInsegnamenti).performClick();
        assertEquals(PageInsegnamenti.class, next(a));
        root.findViewById(R.id.BttnScherzi).performClick();
        assertEquals(PageInsegnamenti.class, next(a));
        root.findViewById(R.id.BttnTuoiInsegnamenti).performClick();
        assertEquals(PageInsegnamenti.class, next(a));
        root.findViewById(R.id.bttnTutorial).performClick();
        // The default is true, so reading false proves the tutorial button set the extra to false.
        assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra("vaiAllaChat", true));
        root.findViewById(R.id.bttnRecharge).performClick();
        assertEquals(PageBatteria.class, next(a));
        root.findViewById(R.id.bttnCustomization).performClick();
        assertEquals(PagePersonalizzazione.class, next(a));
        root.findViewById(R.id.bttnNoAds).performClick();
        // Only the section extra is checked for this button, not the target class.
        assertEquals("ads", shadowOf(a).getNextStartedActivity().getStringExtra("section"));
        root.findViewById(R.id.BttnBattery).performClick();
        assertEquals(a.getString(R.string.cgpt_batteria_spiegazione), message(ShadowAlertDialog.getLatestAlertDialog()));
        root.findViewById(R.id.BttnXP).performClick();
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("900000"));
        root.findViewById(R.id.BttnEnergia).performClick();
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("900000"));
        root.findViewById(R.id.BttnPremium).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubscription));
    }

    // A6: options menu items.
    @Test
    public void a6_optionsMenuItems() {
        MainActivity a = main();
        // ids and screens are parallel arrays, so a new menu item needs an entry at the same index
        // in both.
        int[] ids = {R.id.voceBatteria, R.id.voceInfo, R.id.vocePotenziamenti, R.id.voceConfigurazione,
                R.id.voceEsperienza, R.id.voceFreeXP, R.id.vocePolicy};
        Class<?>[] screens = {PageBatteria.class, PageInfo.class, PagePotenziamenti.class, configurazione.class,
                PageXP.class, PageFreeXP.class, PagePrivacy.class};
        for (int n = 0; n < ids.length; n++) {
            shadowOf(a).clickMenuItem(ids[n]);
            assertEquals(screens[n], next(a));
        }
        shadowOf(a).clickMenuItem(R.id.voceNoAds);
        assertEquals("ads", shadowOf(a).getNextStartedActivity().getStringExtra("section"));
        shadowOf(a).clickMenuItem(R.id.voceVotoSupporto);
        assertEquals("market://details?id=com.talbeto.boybot", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.voceRoboBot);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://dev?id="));

        shadowOf(a).clickMenuItem(R.id.voceMessaggio);
        // MainActivity.dialog is a static field holding the dialog last opened, so it is read
        // again after each click.
        assertNotNull(MainActivity.dialog.findViewById(R.id.webview));
        MainActivity.dialog.findViewById(R.id.bttnEsci).performClick();
        assertFalse(MainActivity.dialog.isShowing());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same menu item opens a promo dialog with a download button
        // instead of the web view.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(a).clickMenuItem(R.id.voceMessaggio);
        Dialog promo = MainActivity.dialog;
        promo.findViewById(R.id.bttnDownload).performClick();
        assertFalse(promo.isShowing());
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("market://dev?id="));
    }

    /**
     * Writes the install date as yyyyMMdd for today minus the given days (3 gives three days ago),
     * then opens the rewards dialog, which must be showing.
     */
    private Dialog openRewards(MainActivity a, int daysSinceInstall) {
        PreferenceUtils.stringPref(app, "dataInstallazione", "", true,
                LocalDate.now().minusDays(daysSinceInstall).toString("yyyyMMdd"));
        a.findViewById(R.id.bttnRewards).performClick();
        assertTrue(MainActivity.dialog.isShowing());
        return MainActivity.dialog;
    }

    // A7: days since install decide what can be claimed; a claim adds the XP once.
    @Test
    public void a7_dailyRewardClaimedOnce() {
        MainActivity a = main();
        AppConfig cfg = AppConfig.getInstance();
        Dialog d = openRewards(a, 3);
        String claim = a.getString(R.string.fb_ricompense_riscatta_eti);
        // Three days after install, day 3 offers the claim text and day 4 does not.
        assertTrue(text(d.getWindow().getDecorView(), R.id.lblEtiGiorno3).contains(claim));
        assertFalse(text(d.getWindow().getDecorView(), R.id.lblEtiGiorno4).contains(claim));
        d.findViewById(R.id.bttnGiorno1).performClick();
        // XP starts at 0 here, so after the day 1 claim the stored total is exactly one day's
        // reward.
        assertEquals(cfg.rewardFirst6DaysXp, PreferenceUtils.intPref(app, "puntiXP", 0, false, 0));
        assertEquals(String.valueOf(cfg.rewardFirst6DaysXp), text(a.getWindow().getDecorView(), R.id.lblXPValore));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.bttnGiorno1).getVisibility());
        d.findViewById(R.id.bttnGiorno4).performClick();
        // Day 4 is not reachable yet: XP is unchanged and an alert mentioning the day appears
        // instead.
        assertEquals(cfg.rewardFirst6DaysXp, PreferenceUtils.intPref(app, "puntiXP", 0, false, 0));
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("4"));
        d.findViewById(R.id.bttnEsci).performClick();
        assertFalse(d.isShowing());

        Dialog again = openRewards(a, 3);
        // The day 1 claim persists, so a reopened dialog keeps its button hidden while day 2 stays
        // available.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bttnGiorno1).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.bttnGiorno2).getVisibility());
        again.findViewById(R.id.bttnStore).performClick();
        assertEquals(PagePotenziamenti.class, next(a));
    }

    // A8: premium offer -> subscription dialog with store prices -> monthly -> continue starts the
    // purchase, which the billing stand-in ends unpaid.
    @Test
    public void a8_subscriptionOfferStartsUnpaidPurchase() {
        MainActivity a = main();
        // The product list must already exist after create, before the offer is opened.
        assertNotNull(a.products);
        a.findViewById(R.id.bttnGetPremium).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.findViewById(R.id.bttnSubscription).performClick();
        // Lets the dialog swap posted by the click run before checking that the offer closed.
        idle();
        assertFalse(offer.isShowing());
        AlertDialog sub = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sub.isShowing());
        View root = sub.getWindow().getDecorView();
        assertFalse(text(root, R.id.monthlypriceOption1).isEmpty());
        assertFalse(text(root, R.id.monthlypriceOption2).isEmpty());
        root.findViewById(R.id.constraintOption2).performClick();
        // Choosing the second option sets pageIndex to 2.
        assertEquals(2, a.pageIndex);
        root.findViewById(R.id.bttnContinue).performClick();
        idle();
        assertFalse(sub.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
        // The purchase must leave no unlimited or premium state behind.
        assertFalse(PreferenceUtils.isUnlimited(app));
        assertFalse(PreferenceUtils.boolPref(app, "Premium", false, false, false));
    }

    // Rule: an active subscription shows premium "yes", unlimited XP/battery, and the days LEFT.
    @Test
    public void premiumInfoShowsDaysLeft() {
        long now = System.currentTimeMillis();
        // The expiry is 30 days plus one hour ahead, so the time that passes before the screen
        // reads the clock cannot drop the days left to 29.
        PreferenceUtils.setSubscription(app, now + TimeUnit.DAYS.toMillis(30) + TimeUnit.HOURS.toMillis(1), now, "subscription_month");
        MainActivity a = main();
        View root = a.getWindow().getDecorView();
        assertEquals(a.getString(R.string.pulsante_si), text(root, R.id.lblPremiumValore));
        assertEquals(a.getString(R.string.exp_warning_unlimited), text(root, R.id.lblXPValore));
        // An active subscription shows the battery as full.
        assertEquals("100%", text(root, R.id.lblBatteryValore));
        root.findViewById(R.id.BttnPremium).performClick();
        String msg = message(ShadowAlertDialog.getLatestAlertDialog());
        // Spaces around 30 keep a match inside a longer number from passing.
        assertTrue(msg, msg.contains(" 30 "));
    }

    // Rule: the reward video adds rewardVideoXp and counts up to the daily cap, then refuses.
    @Test
    public void rewardVideoStopsAtDailyCap() {
        ((MyApplication) app).reloadAds();
        MainActivity a = main();
        Dialog d = openRewards(a, 0);
        int cap = AppConfig.getInstance().maxRewardVideoDaily;
        // One video below the cap, so this tap reaches the cap exactly.
        MyApplication.counter = cap - 1;
        d.findViewById(R.id.bttnVideo).performClick();
        idle();
        // Idled twice so work posted during the first pass also runs before XP is read.
        idle();
        assertEquals(AppConfig.getInstance().rewardVideoXp, PreferenceUtils.intPref(app, "puntiXP", 0, false, 0));
        assertEquals(cap, MyApplication.counter);
        d.findViewById(R.id.bttnVideo).performClick();
        idle();
        // At the cap the second tap adds no XP, and the toast names the cap.
        assertEquals(AppConfig.getInstance().rewardVideoXp, PreferenceUtils.intPref(app, "puntiXP", 0, false, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(String.valueOf(cap)));
    }
}
