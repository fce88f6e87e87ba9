/*
 * Robolectric tests that drive the store, battery, XP and free-XP screens and check each result
 * through the XP counters and flags read back with PreferenceUtils. A purchase only reaches the
 * app through the BillingClient stub: startBilling builds SplashScreen and then MainActivity, so
 * MainActivity.instance holds a billing manager, and complete() hands a purchase to that manager's
 * client, which posts it to the main looper. idle() then has to run before anything is asserted.
 * Dialogs and toasts are read from Robolectric shadows, so every check looks at the one shown most
 * recently. Promo codes get their month digits from month(), so they stay valid whenever the tests
 * run.
 */
package com.talbeto.boybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.talbeto.boybot.model.droid.PowerUpUtils;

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
import java.util.Calendar;

import app.account.AppConfig;

/** Jobs E1-E4: store, battery, XP page with promo codes, free XP. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Advances the main looper clock by 500 ms and runs every task that falls due. This delivers
     * the billing listener callbacks and other posted work; without it, assertions would still see
     * the state from before those callbacks ran.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Called with false, intPref reads the stored value. setXp calls it with true, which stores
     * its last argument instead.
     */
    private int xp(String key) {
        return PreferenceUtils.intPref(app, key, 0, false, 0);
    }

    private void setXp(String key, int value) {
        PreferenceUtils.intPref(app, key, 0, true, value);
    }

    private String str(int id) {
        return app.getString(id);
    }

    /**
     * Robolectric keeps the most recently created AlertDialog, so each test fetches it right after
     * the click that should have opened a new one.
     */
    private static AlertDialog lastDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The splash's billing manager fills the store prices; the main screen's one buys. */
    private void startBilling() {
        // Each idle lets the connection and product-details callbacks posted by the stub client
        // run before the next screen is built.
        Robolectric.buildActivity(SplashScreen.class).setup();
        idle();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    private static String rowTitle(ListView list, int i) {
        // The row is built straight from the adapter with no recycled view, because a ListView
        // that has not been laid out may hold no child rows to read.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.titoloElemento)).getText().toString();
    }

    private void complete(String sku, String token) throws Exception {
        // purchaseState 1 marks the purchase as purchased, and acknowledged false leaves the grant
        // step to the app; "sig" is passed as the signature argument.
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":1,\"acknowledged\":false}";
        // The stub only posts the delivery to the main looper, so the idle that follows is what
        // actually runs onPurchasesUpdated.
        MainActivity.instance.billingManager.billingClient.completePurchaseForTest(new Purchase(json, "sig"));
        idle();
    }

    // E1: the store lists the catalog's prices; a buy goes through the confirm dialog to the billing
    // manager and ends unpaid with nothing granted.
    @Test
    public void e1_storeListsPricesAndBuyEndsUnpaid() {
        startBilling();
        setXp("puntiXP", 0);
        PagePotenziamenti page = Robolectric.buildActivity(PagePotenziamenti.class).setup().get();
        idle();
        ListView list = page.findViewById(R.id.lstPotenziamenti);
        // The catalog supplies four XP products, ordered from 500 XP at €0.99 in the first row to
        // 5000 XP at €7.99 in the fourth.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("500 XP - \u20ac0.99", rowTitle(list, 0));
        assertEquals("5000 XP - \u20ac7.99", rowTitle(list, 3));

        list.performItemClick(null, 0, 0);
        AlertDialog confirm = lastDialog();
        assertTrue(confirm.isShowing());
        // The positive button launches the billing flow; the stub answers USER_CANCELED, so only
        // the problem toast appears and neither XP counter moves from 0.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(str(R.string.Messaggio_Store_Acquisto_Problema)));
        assertEquals(0, xp("puntiXP"));
        assertEquals(0, xp("puntiXP_Comprati"));

        // Tabs and pages follow each other; the ads page lists remove_ads with its price.
        page.getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        assertEquals(1, page.pager.getCurrentItem());
        page.pager.setCurrentItem(0);
        assertEquals(0, page.getSupportActionBar().getSelectedNavigationIndex());
        ListView ads = null;
        // The fragment with section_number 2 holds the ads page list; the cast assumes every
        // fragment in the manager is a PlaceholderFragment_Potenziamenti.
        for (Fragment f : page.getSupportFragmentManager().getFragments())
            if (((PagePotenziamenti.PlaceholderFragment_Potenziamenti) f).getArguments().getInt("section_number") == 2)
                ads = ((PagePotenziamenti.PlaceholderFragment_Potenziamenti) f).listView;
        assertEquals(str(R.string.cpgt_rimuovi_pubblicità) + " - \u20ac2.99", rowTitle(ads, 0));
    }

    // E1: a completed purchase (the test's own call on the billing stand-in) credits what was bought.
    @Test
    public void e1_completedPurchasesCreditXpAdsFreeAndSubscription() throws Exception {
        startBilling();
        setXp("puntiXP", 100);
        // With 100 XP to start, buying xp_1000 gives 100 + 1000 = 1100 XP, and puntiXP_Comprati
        // records the 1000 that were bought.
        complete("xp_1000", "t1");
        assertEquals(1100, xp("puntiXP"));
        assertEquals(1000, xp("puntiXP_Comprati"));
        assertEquals(str(R.string.Messaggio_Store_Acquisto_Effettuato), ShadowToast.getTextOfLatestToast());
        // Delivering token t1 a second time must not credit it again, so puntiXP stays at 1100.
        complete("xp_1000", "t1"); // the same purchase is credited once
        assertEquals(1100, xp("puntiXP"));

        assertFalse(PreferenceUtils.boolPref(app, "elimina_pub", false, false, false));
        complete("remove_ads", "t2");
        assertTrue(PreferenceUtils.boolPref(app, "elimina_pub", false, false, false));

        assertFalse(PreferenceUtils.isUnlimited(app));
        complete("subscription_month", "t3");
        assertTrue(PreferenceUtils.isUnlimited(app));
        // The subscription is checked under "Subscription_month", with a capital S, rather than
        // under the SKU name.
        assertTrue(PreferenceUtils.hasSubscription(app, "Subscription_month"));
    }

    // E2: enough XP recharges the battery to 100 and takes the cost.
    @Test
    public void e2_rechargeWithEnoughXpFillsBattery() {
        int cost = AppConfig.getInstance().batteryRechargeCost;
        // Starting with the configured cost plus 20 means exactly 20 XP should remain after
        // recharging, whatever the configured cost is.
        setXp("puntiXP", cost + 20);
        setXp("batteryLevel", 30);
        PageBatteria page = Robolectric.buildActivity(PageBatteria.class).setup().get();
        assertEquals(str(R.string.cgpt_batteria) + ": 30%", ((TextView) page.findViewById(R.id.lblTitolo)).getText().toString());
        page.findViewById(R.id.bttnYes).performClick();
        assertEquals(20, xp("puntiXP"));
        assertEquals(100, xp("batteryLevel"));
        assertTrue(page.isFinishing());
    }

    // E2: too few XP shows the no-XP dialog: store opens the store, video pays 50 XP.
    @Test
    public void e2_tooFewXpShowsDialogWithStoreAndVideo() {
        setXp("puntiXP", 10);
        setXp("batteryLevel", 30);
        // The ad manager is built here because both the no-XP dialog's video button and the video
        // button below pay out through it.
        app.reloadAds();
        idle();
        PageBatteria page = Robolectric.buildActivity(PageBatteria.class).setup().get();
        page.findViewById(R.id.bttnYes).performClick();
        AlertDialog dialog = lastDialog();
        // The message has its _NUM_ placeholder filled with 50, the reward a video pays; the
        // battery level stays at 30 because nothing has been charged.
        assertEquals(str(R.string.cgpt_noXPForBattery).replace("_NUM_", "50"), shadowOf(dialog).getMessage().toString());
        assertEquals(30, xp("batteryLevel"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(PagePotenziamenti.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Clicking recharge again brings the dialog back; its negative button plays the video, so
        // 10 + 50 = 60 XP, and the label on the page shows the new total.
        page.findViewById(R.id.bttnYes).performClick();
        lastDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(60, xp("puntiXP"));
        assertEquals("60", ((TextView) page.findViewById(R.id.lblValoreXP)).getText().toString());
    }

    // E2: the battery page's own video button asks first, then pays 50 XP.
    @Test
    public void e2_videoButtonPaysFifty() {
        setXp("puntiXP", 0);
        app.reloadAds();
        idle();
        PageBatteria page = Robolectric.buildActivity(PageBatteria.class).setup().get();
        page.findViewById(R.id.bttnVideo).performClick();
        lastDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(50, xp("puntiXP"));
    }

    private static String month(int add) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, add);
        // Calendar.MONTH counts from 0, hence the + 1. Calendar.add rolls the year over, so in
        // December month(1) gives "01".
        return String.format("%02d", c.get(Calendar.MONTH) + 1);
    }

    private PageXP startXp() {
        PageXP page = Robolectric.buildActivity(PageXP.class).setup().get();
        idle();
        return page;
    }

    private void redeem(PageXP page, String code) {
        ((TextView) page.findViewById(R.id.txtCodiceChiave)).setText(code);
        page.findViewById(R.id.bttnRiscattaCodice).performClick();
    }

    // E3: the XP page shows name and XP; a valid code adds its XP once; reuse and wrong codes are refused.
    @Test
    public void e3_promoCodeAddsXpOnce() {
        PreferenceUtils.stringPref(app, "Droide_Nome", "BoyBot", true, "Robby");
        setXp("puntiXP", 40);
        setXp("puntiXP_Usati", 7);
        PageXP page = startXp();
        assertEquals("Robby", ((TextView) page.findViewById(R.id.lblNomeDroide)).getText().toString());
        assertEquals("40", ((TextView) page.findViewById(R.id.lblXPPuntiAttuali)).getText().toString());
        assertEquals("7", ((TextView) page.findViewById(R.id.lblPuntiUsati)).getText().toString());

        // The code carries the current month, so it is accepted now: 40 + 1000 = 1040 XP.
        // Redeeming the same code again is refused with the already-used toast.
        String code = "1" + month(0) + "1-XBYL-L002-E0M2";
        redeem(page, code);
        assertEquals(1040, xp("puntiXP"));
        assertEquals(str(R.string.Messaggio_Promo_PuntiXPGuadagnati).replace("PUNTI_XP", "1000"), ShadowToast.getTextOfLatestToast());
        redeem(page, code);
        assertEquals(1040, xp("puntiXP"));
        assertEquals(str(R.string.Messaggio_Promo_ChiaveGiaUtilizzata), ShadowToast.getTextOfLatestToast());
        redeem(page, "ABCD-1234");
        assertEquals(str(R.string.Messaggio_Promo_ChiaveCodiceNonValidi), ShadowToast.getTextOfLatestToast());
        // A code built with next month's digits gets the Messaggio_Promo_Scaduta toast, and the XP
        // stays at 1040.
        redeem(page, "2" + month(1) + "2-QXXZ-4T0Q-8043");
        assertEquals(str(R.string.Messaggio_Promo_Scaduta), ShadowToast.getTextOfLatestToast());
        assertEquals(1040, xp("puntiXP"));
    }

    // Rule: a single redeemed code is still known after a restart (the list holds one entry).
    @Test
    public void e3_singleRedeemedCodeStaysUsedAfterRestart() {
        String code = "5" + month(0) + "5-XAYN-H004-00C1";
        redeem(startXp(), code);
        assertEquals(500, xp("puntiXP"));
        // Reloading droidList from storage and building a new PageXP acts as a restart. The
        // counter then shows one code, and redeeming that code again leaves the XP at 500.
        MyApplication.droidList = PowerUpUtils.loadPowerUps(app);
        PageXP page = startXp();
        assertEquals("1", ((TextView) page.findViewById(R.id.lblNumPromozioni)).getText().toString());
        redeem(page, code);
        assertEquals(500, xp("puntiXP"));
    }

    // Rule: the ad-removal promo code sets the flag the ads read.
    @Test
    public void e3_adsPromoCodeRemovesAds() {
        // This code both adds 500 XP and sets the elimina_pub flag.
        redeem(startXp(), "A" + month(0) + "5-PXX4-KXX3-21AD");
        assertEquals(500, xp("puntiXP"));
        assertTrue(PreferenceUtils.boolPref(app, "elimina_pub", false, false, false));
    }

    // E4: each social button pays once (+50 Facebook/Instagram, +25 Twitter/YouTube) and opens the page.
    @Test
    public void e4_eachFreeXpButtonPaysOnce() {
        setXp("puntiXP", 0);
        ActivityController<PageFreeXP> controller = Robolectric.buildActivity(PageFreeXP.class).setup();
        PageFreeXP page = controller.get();
        int[] ids = {R.id.bttnFacebook, R.id.bttnInstagram, R.id.bttnTwitter, R.id.bttnYouTube};
        // Running totals after each button in turn: 50 for Facebook, +50 gives 100 for Instagram,
        // +25 gives 125 for Twitter, +25 gives 150 for YouTube.
        int[] total = {50, 100, 125, 150};
        for (int i = 0; i < ids.length; i++) {
            Button b = page.findViewById(ids[i]);
            assertTrue(b.isEnabled());
            b.performClick();
            assertEquals(total[i], xp("puntiXP"));
            Intent web = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            // Pausing and resuming runs the page's resume path, and that is when the button just
            // paid for turns disabled.
            controller.pause().resume(); // back from the browser
            assertFalse(b.isEnabled());
        }
        // A freshly built page also shows all four buttons disabled, so the paid state comes from
        // storage rather than from the old activity.
        Activity again = Robolectric.buildActivity(PageFreeXP.class).setup().get();
        for (int id : ids) assertFalse(again.findViewById(id).isEnabled());
    }
}
