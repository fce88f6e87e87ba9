/*
 * Robolectric tests for the information, tutorial, settings and privacy-consent activities. Each
 * test builds an activity, clicks its buttons, tabs or menu items, and then reads the intents it
 * started from the shadow's queue, along with preferences stored through PreferenceUtils. The mail
 * buttons start an intent only when some activity resolves a mailto SENDTO intent, so the first
 * test registers a mail app in the shadow package manager and a second test checks the case
 * without one. Consent tests run with the default locale and with the it-rIT qualifier; with
 * it-rIT the page shows the analysis choice and the consent form.
 */
package com.talbeto.boybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    /**
     * Suffix appended to every mail subject: a space, the app name and the version shown on the
     * info page.
     */
    private static final String VERSION = " BOYBOT - 2.0.11";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity a) {
        // Pops the oldest intent the activity started, or null when none is queued.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String prefString(String key, String def) {
        return PreferenceUtils.stringPref(RuntimeEnvironment.getApplication(), key, def, false, "");
    }

    private static int prefInt(String key, int def) {
        return PreferenceUtils.intPref(RuntimeEnvironment.getApplication(), key, def, false, 0);
    }

    /**
     * Checks a feedback mail: the recipient goes in EXTRA_EMAIL while the URI stays a bare mailto,
     * and the body is the description, four blank lines, the reply prompt and a bracketed block of
     * version, culture and device ID.
     */
    private static void assertMail(Intent mail, String subject, String bodyStart) {
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals("support@sampleapps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end of the bracketed block are checked because the device ID varies;
        // culture it comes from the IDCultura value set by the calling test.
        assertTrue(body, body.startsWith(bodyStart + "\n\n\n\n\n" + str(R.string.Messaggio_Condivisione_Risposta) + " [Version: 2.0.11 Culture: it Device ID: "));
        assertTrue(body, body.endsWith(" ]"));
    }

    // G1: four tabs with content; feedback and support mails; social links and rating.
    @Test
    public void infoShowsFourTabsAndSendsTheFeedbackMails() {
        // Culture it and an account address are stored so the mails can report them.
        PreferenceUtils.stringPref(RuntimeEnvironment.getApplication(), "IDCultura", "en", true, "it");
        PreferenceUtils.stringPref(RuntimeEnvironment.getApplication(), "Utente_Account", "", true, "me@example.org");
        // Without a resolvable mail app the page starts no mail intent; this ResolveInfo answers
        // the mailto SENDTO query.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);

        PageInfo page = Robolectric.setupActivity(PageInfo.class);
        // Four tabs, with the feedback tab last at index 3.
        assertEquals(4, page.getSupportActionBar().getTabCount());
        assertEquals("FEEDBACK", page.getSupportActionBar().getTabAt(3).getText().toString());
        assertEquals("2.0.11", ((TextView) page.findViewById(R.id.lblVersione)).getText().toString());

        // The support mail carries the culture, the account and a phone field in its body.
        page.findViewById(R.id.bttnSupporto).performClick();
        Intent support = next(page);
        assertEquals("Help Request" + VERSION, support.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = support.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(" Culture: it ") && body.contains(" Account: me@example.org Phone: "));

        page.findViewById(R.id.bttnFacebook).performClick();
        assertEquals("https://www.facebook.com/sampleapps/", next(page).getDataString());
        page.findViewById(R.id.bttnVotami).performClick();
        assertEquals("market://details?id=com.talbeto.boybot", next(page).getDataString());
        // This link is a menu item rather than a button, so it is clicked through the shadow.
        shadowOf(page).clickMenuItem(R.id.action_twitter);
        assertEquals("https://twitter.com/SampleApps", next(page).getDataString());

        // Selecting a tab moves the pager, and moving the pager selects the tab, so both
        // directions are checked; idle lets each change settle.
        page.getSupportActionBar().getTabAt(1).select();
        idle();
        assertEquals(1, page.mViewPager.getCurrentItem());
        assertTrue(page.findViewById(R.id.lblInfo_ringraziamenti).isShown());
        page.getSupportActionBar().getTabAt(2).select();
        idle();
        assertTrue(page.findViewById(R.id.lblInfo_novita).isShown());
        page.mViewPager.setCurrentItem(3);
        idle();
        assertEquals(3, page.getSupportActionBar().getSelectedNavigationIndex());

        // The feedback buttons live on the fourth page, which is current after the pager moved to
        // index 3.
        page.findViewById(R.id.bttnBug).performClick();
        assertMail(next(page), str(R.string.PivotPage_Info_Feedback_Bugs) + VERSION, str(R.string.PivotPage_Info_Feedback_Bugs_desc));
        page.findViewById(R.id.bttnNewFeature).performClick();
        assertMail(next(page), str(R.string.PivotPage_Info_Feedback_Funzionalita) + VERSION, str(R.string.PivotPage_Info_Feedback_Funzionalita_desc));
        page.findViewById(R.id.bttnLocalization).performClick();
        assertMail(next(page), str(R.string.PivotPage_Info_Feedback_Traduzione) + VERSION, str(R.string.PivotPage_Info_Feedback_Traduzione_desc));
    }

    @Test
    public void supportAndFeedbackMailsNeedAMailApp() {
        // No mail app is registered here, so neither the support button nor the bug button starts
        // an intent.
        PageInfo page = Robolectric.setupActivity(PageInfo.class);
        page.findViewById(R.id.bttnSupporto).performClick();
        assertNull(next(page));
        // The bug button is only reached after moving to page 3.
        page.mViewPager.setCurrentItem(3);
        idle();
        page.findViewById(R.id.bttnBug).performClick();
        assertNull(next(page));
    }

    private static PageTutorial tutorial(boolean toChat) {
        // vaiAllaChat decides whether back leads to the chat screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PageTutorial.class).putExtra("vaiAllaChat", toChat);
        return Robolectric.buildActivity(PageTutorial.class, i).setup().get();
    }

    // G2: ten steps; the names step saves both names; the last step opens the main screen.
    @Test
    public void tutorialWalksTenStepsSavesTheNamesAndEndsOnTheMainScreen() {
        // A saved droid name must prefill the names step.
        PreferenceUtils.stringPref(RuntimeEnvironment.getApplication(), "Droide_Nome", "BoyBot", true, "Robo");
        PageTutorial page = tutorial(false);
        // Opening the tutorial marks it as seen right away.
        assertTrue(PreferenceUtils.boolPref(page, "tutorialVisualizzato", false, false, false));
        assertEquals(str(R.string.tutorial_veloce_1_titolo), page.titleText.getText().toString());
        assertTrue(page.contentImage.getDrawable() != null);
        assertEquals(View.INVISIBLE, page.previousButton.getVisibility());

        // Steps 2 to 5: each shows the previous button and a caption; after four taps the names
        // step replaces the content block with the input block.
        for (int step = 1; step <= 4; step++) {
            page.nextButton.performClick();
            assertEquals(View.VISIBLE, page.previousButton.getVisibility());
            assertFalse(page.imageLabel.getText().toString().isEmpty());
        }
        assertEquals(View.VISIBLE, page.inputBlock.getVisibility());
        assertEquals(View.GONE, page.contentBlock.getVisibility());
        assertEquals("Robo", page.droidNameInput.getText().toString());
        page.userNameInput.setText("Anna");
        page.droidNameInput.setText("Zed");

        // Leaving the names step stores both names, and the next caption contains 20.
        page.nextButton.performClick();
        assertEquals("Anna", prefString("Utente_Nome", ""));
        assertEquals("Zed", prefString("Droide_Nome", "BoyBot"));
        assertTrue(page.imageLabel.getText().toString().contains("20"));

        // Steps 7 to 9 show the content block and an image again.
        for (int step = 6; step <= 8; step++) {
            page.nextButton.performClick();
            assertEquals(View.VISIBLE, page.contentBlock.getVisibility());
            assertTrue(page.contentImage.getDrawable() != null);
        }
        // Nothing is started until the tenth step; its next tap opens MainActivity.
        assertNull(next(page));
        page.nextButton.performClick();
        assertEquals(MainActivity.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    public void tutorialBackGoesToTheChatOnlyWhenOpenedFromTheChatButton() {
        PageTutorial fromChat = tutorial(true);
        // Back goes to PageChat only when vaiAllaChat was true; otherwise it goes to MainActivity.
        fromChat.onBackPressed();
        assertEquals(PageChat.class.getName(), next(fromChat).getComponent().getClassName());
        PageTutorial fromMain = tutorial(false);
        fromMain.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(fromMain).getComponent().getClassName());
    }

    private static configurazione settings() {
        return Robolectric.setupActivity(configurazione.class);
    }

    // G3: droid name, voice settings, privacy link, account tab, Up.
    @Test
    public void settingsSaveTheDroidNameAndOpenTheirLinks() {
        configurazione page = settings();
        // Two tabs: the droid and voice page, and the account page.
        assertEquals(2, page.getSupportActionBar().getTabCount());
        EditText name = page.findViewById(R.id.txtNomeDroide);
        // BoyBot is shown when no name is stored.
        assertEquals("BoyBot", name.getText().toString());

        name.setText("Robo");
        page.findViewById(R.id.bttnSalvaDroide).performClick();
        assertEquals("Robo", prefString("Droide_Nome", "BoyBot"));
        assertEquals(str(R.string.Config_SalvataggioEffettuato), ShadowToast.getTextOfLatestToast());
        // An empty name is not stored: saving puts BoyBot back in both the field and the
        // preference.
        name.setText("");
        page.findViewById(R.id.bttnSalvaDroide).performClick();
        assertEquals("BoyBot", name.getText().toString());
        assertEquals("BoyBot", prefString("Droide_Nome", "x"));

        page.findViewById(R.id.bttnVoce).performClick();
        Intent voice = next(page);
        assertEquals("com.android.settings.TTS_SETTINGS", voice.getAction());
        // The voice settings are started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((voice.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        page.findViewById(R.id.bttnPrivacy).performClick();
        assertEquals("https://www.appmaker.example/privacy-policy.html", next(page).getDataString());

        // The activity handles Up (clickMenuItem returns true), and its declared parent is
        // MainActivity.
        assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityIntent(page).getComponent().getClassName());
    }

    @Test
    public void settingsAccountTabOpensTheAccountAndTheSubscriptions() {
        // The stored account appears on the second tab after the label and a colon.
        PreferenceUtils.stringPref(RuntimeEnvironment.getApplication(), "Utente_Account", "", true, "me@example.org");
        configurazione page = settings();
        page.getSupportActionBar().getTabAt(1).select();
        idle();
        assertEquals(1, page.viewPager.getCurrentItem());
        assertEquals(str(R.string.config_account_eti) + ": me@example.org",
                ((TextView) page.findViewById(R.id.lblEtiAccount)).getText().toString());

        page.findViewById(R.id.bttnGestioneAccount).performClick();
        assertEquals(PageAccount.class.getName(), next(page).getComponent().getClassName());
        page.findViewById(R.id.bttnGestioneSubscriptions).performClick();
        // Without timed premium, this button opens the store's subscriptions page.
        assertEquals("https://play.google.com/store/account/subscriptions", next(page).getDataString());
    }

    @Test
    public void timedPremiumShowsTheMinutesLeftInsteadOfTheSubscriptions() {
        Context ctx = RuntimeEnvironment.getApplication();
        // 30 * 60000 + 30000 ms puts the expiry 30.5 minutes ahead; the message must show a number
        // above 20 and at most 30, so the part minute may be dropped but not rounded up.
        PreferenceUtils.boolPref(ctx, "Premium", false, true, true);
        PreferenceUtils.longPref(ctx, "PremiumExpiration", 0L, true, System.currentTimeMillis() + 30 * 60000L + 30000L);
        configurazione page = settings();
        page.viewPager.setCurrentItem(1);
        idle();
        page.findViewById(R.id.bttnGestioneSubscriptions).performClick();
        String msg = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The first integer in the message, optionally negative, is read as the minutes left.
        java.util.regex.Matcher minutes = java.util.regex.Pattern.compile("-?\\d+").matcher(msg);
        assertTrue(msg, minutes.find() && Integer.parseInt(minutes.group()) > 20 && Integer.parseInt(minutes.group()) <= 30);
        // Timed premium shows the dialog instead of opening the subscriptions page.
        assertNull(next(page));
    }

    private static PagePrivacy privacy() {
        PagePrivacy page = Robolectric.buildActivity(PagePrivacy.class).setup().get();
        idle();
        return page;
    }

    // G4: outside the EEA the first save stores the consent, applies it and continues to the splash.
    @Test
    public void firstConsentOutsideGdprIsSavedAppliedAndContinuesToTheSplash() {
        PagePrivacy page = privacy();
        // Outside the EEA the analysis choice is hidden and the save button reads continue.
        assertFalse(page.findViewById(R.id.comboTrattDatiAnalisi).isShown());
        assertEquals(View.GONE, page.findViewById(R.id.lblLoading).getVisibility());
        Button save = page.findViewById(R.id.bttnTrattDatiSalva);
        assertTrue(save.isShown());
        assertEquals(str(R.string.config_account_pulsante_continua), save.getText().toString());

        // The first save stores consent collected 1, ads 0, data 0 and privacy version 1, sets the
        // application's ad consent to 0, starts the splash screen and finishes.
        save.performClick();
        assertEquals(1, prefInt("privacyConsensoRaccolto", 0));
        assertEquals(0, prefInt("privacyConsensoAds", 1));
        assertEquals(0, prefInt("privacyConsensoDati", 1));
        assertEquals(1, prefInt("VersionePrivacy", 0));
        assertEquals(0, ((MyApplication) page.getApplication()).adConsent.consent);
        assertEquals(SplashScreen.class.getName(), next(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    // G4 in the EEA: the choice is offered; the first save shows the consent form, and once it is
    // dismissed the choices are stored and applied (ads allowed) and the splash follows.
    @Test
    @Config(qualifiers = "it-rIT")
    public void firstConsentInTheEeaShowsTheFormThenSavesTheChoices() {
        // With it-rIT the analysis choice is shown, and position 0 is selected.
        PagePrivacy page = privacy();
        assertTrue(page.findViewById(R.id.comboTrattDatiAnalisi).isShown());
        ((Spinner) page.findViewById(R.id.comboTrattDatiAnalisi)).setSelection(0);
        idle();

        // The save waits for the consent form: the page is not finishing right after the click,
        // and only after idle is the form loaded and the choices stored.
        page.findViewById(R.id.bttnTrattDatiSalva).performClick();
        assertFalse(page.isFinishing());
        idle();
        assertTrue(page.consentLoaded);
        assertEquals(1, prefInt("privacyConsensoRaccolto", 0));
        assertEquals(0, prefInt("privacyConsensoAds", 1));
        assertEquals(0, prefInt("privacyConsensoDati", 1));
        MyApplication application = (MyApplication) page.getApplication();
        assertEquals(0, application.adConsent.consent);
        // The application holds an ad manager once consent 0 has been applied.
        assertNotNull(application.adManager);
        assertEquals(SplashScreen.class.getName(), next(page).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "it-rIT")
    public void laterSaveKeepsAStoredAdsRefusalAndTheDataChoice() {
        Context ctx = RuntimeEnvironment.getApplication();
        // An earlier collection stored ads 1 and data 1; a later save must keep both.
        PreferenceUtils.intPref(ctx, "privacyConsensoRaccolto", 0, true, 1);
        PreferenceUtils.intPref(ctx, "privacyConsensoAds", 0, true, 1);
        PreferenceUtils.intPref(ctx, "privacyConsensoDati", 1, true, 1);
        PagePrivacy page = privacy();
        Button save = page.findViewById(R.id.bttnTrattDatiSalva);
        // Once consent is collected, the button reads save and the spinner starts at the stored
        // data choice, position 1.
        assertEquals(str(R.string.gdpr_pulsante_salva), save.getText().toString());
        assertEquals(1, ((Spinner) page.findViewById(R.id.comboTrattDatiAnalisi)).getSelectedItemPosition());

        save.performClick();
        assertEquals(1, prefInt("privacyConsensoAds", 0));
        assertEquals(1, prefInt("privacyConsensoDati", 0));
        assertEquals(1, ((MyApplication) page.getApplication()).adConsent.consent);
        // A later save only finishes the page and starts nothing, unlike the first save.
        assertNull(next(page));
        assertTrue(page.isFinishing());
    }
}
