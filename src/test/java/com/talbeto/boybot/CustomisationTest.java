/*
 * Robolectric tests for the customisation activity and its model-picker dialog. Each test seeds
 * shared preferences through PreferenceUtils, builds the activity, drives its views, and then
 * checks the stored preferences and the view state. The main looper is idled after each action so
 * that posted work (spinner callbacks, dialog display, activity launches) runs before the
 * assertions. Buying a model reads and writes the XP counter and the set of unlocked models. The
 * premium-model list is kept on the AppConfig singleton and is shared across tests, so tearDown
 * empties it. Some tests also build MainActivity to check that saved values carry over to the main
 * screen.
 */
package com.talbeto.boybot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.account.AppConfig;
import app.account.LocaleUtils;

/** Jobs D1-D5: the customisation screen and the model picker. */
@RunWith(RobolectricTestRunner.class)
public class CustomisationTest {
    /**
     * The Robolectric application; setUp casts it to MyApplication, so the manifest's application
     * class must be MyApplication or the cast throws.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Ads consent given: the app builds its ad manager (the Mobile Ads stand-in).
        ((MyApplication) app).reloadAds();
        // Every media source reports a 100 ms duration and a 0 ms preparation delay, so the page's
        // MediaPlayer previews can be prepared without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        // premiumModelIds lives on a singleton that outlives each test;
        // d4_tooFewXpOrPremiumOnlyRefused adds model 5, which would otherwise stay premium-only in
        // later tests.
        AppConfig.getInstance().premiumModelIds.clear();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted callbacks such as spinner selections
        // and dialog shows happen before the following asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pInt(String key, int def) {
        // Reads an int preference with def as the fallback; the false flag selects reading, while
        // setInt passes true to write.
        return PreferenceUtils.intPref(app, key, def, false, 0);
    }

    private void setInt(String key, int v) {
        // Writes v under key through the same helper with the write flag set.
        PreferenceUtils.intPref(app, key, 0, true, v);
    }

    private PagePersonalizzazione open() {
        // setup() takes the activity through create, start and resume; the idle lets its posted
        // initialisation run before the test reads its fields.
        PagePersonalizzazione p = Robolectric.buildActivity(PagePersonalizzazione.class).setup().get();
        idle();
        return p;
    }

    private MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return m;
    }

    private Spinner spinner(PagePersonalizzazione p, int id) {
        return (Spinner) p.findViewById(id);
    }

    /** Opens the model picker and taps the model with the given number. */
    private AlertDialog pickModel(PagePersonalizzazione p, int model) {
        // The click shows the picker, which is then the latest AlertDialog that Robolectric
        // tracks.
        p.changeModelButton.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView grid = (RecyclerView) dialog.findViewById(R.id.recyModels);
        // The grid holds 20 models, numbered 1 to 20 and placed at adapter positions 0 to 19.
        assertEquals(20, grid.getAdapter().getItemCount());
        // The dialog's grid gets no real layout pass here, so it is measured and laid out in a
        // 1000 by 5000 box by hand; without that, findViewHolderForAdapterPosition finds no holder
        // and the click below fails.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 5000);
        // Model numbers start at 1, so model 3 is tapped at adapter position 2.
        grid.findViewHolderForAdapterPosition(model - 1).itemView.performClick();
        return dialog;
    }

    @Test
    public void d1_opensWithSavedValues() {
        // Seeds every value the page should display; the TTS engine "Default" is expected at
        // position 1 of the TTS spinner.
        PreferenceUtils.stringPref(app, "Droide_Nome", "", true, "Robby");
        PreferenceUtils.stringPref(app, "Utente_Nome", "", true, "Anna");
        setInt("customRisata", 2);
        setInt("customOK", 1);
        setInt("customToccoSuono", 3);
        setInt("privacyConsensoDati", 0);
        PreferenceUtils.boolPref(app, "receiveNotifications", true, true, false);
        PreferenceUtils.stringPref(app, "engineTTS", "", true, "Default");
        PagePersonalizzazione p = open();
        assertEquals("Robby", p.droidNameField.getText().toString());
        assertEquals("Anna", p.userNameField.getText().toString());
        assertEquals(2, p.laughSpinner.getSelectedItemPosition());
        assertEquals(1, p.okSpinner.getSelectedItemPosition());
        // No hello sound was stored, so its spinner stays at position 0.
        assertEquals(0, p.helloSpinner.getSelectedItemPosition());
        assertEquals(3, p.touchSoundSpinner.getSelectedItemPosition());
        assertEquals(1, spinner(p, R.id.comboTTS).getSelectedItemPosition());
        CheckBox notif = (CheckBox) p.findViewById(R.id.chkbxNotifiche);
        assertTrue(notif.isEnabled());
        assertFalse(notif.isChecked());
        // Model 1 is shown when no model has been chosen.
        assertEquals("(Model 1)", p.modelIdLabel.getText().toString());
    }

    @Test
    public void d2_spinnersPreviewTheChoice() {
        PagePersonalizzazione p = open();
        // Choosing a touch animation builds the video resource name from the "model_1_" prefix and
        // the animation name of the selectable entry at that index, here index 2.
        p.touchAnimationSpinner.setSelection(2);
        idle();
        assertEquals("model_1_" + p.selectableModels.get(2).animationName, p.currentVideoResource);
        // Selecting laugh entry 1 stores index 1 and previews raw resource suoni_risata_2, so
        // spinner positions start at 0 while sound file suffixes start at 1.
        p.laughSpinner.setSelection(1);
        idle();
        assertEquals(1, p.laughSelection);
        assertNotNull(p.mediaPlayer);
        assertEquals(util.ResourceHelper.getRawId(app, "suoni_risata_2"), shadowOf(p.mediaPlayer).getSourceResId());
    }

    @Test
    public void d3_saveStoresSettingsAndMainScreenShowsThem() {
        // MainActivity is built once before the page; the empty loop below drains the intents
        // started so far, so every intent read after saving comes from the save.
        main();
        PagePersonalizzazione p = open();
        while (shadowOf(p).getNextStartedActivity() != null) ;
        p.droidNameField.setText("Robo2");
        p.userNameField.setText("Luca");
        p.kissSpinner.setSelection(2);
        p.touchSoundSpinner.setSelection(4);
        spinner(p, R.id.comboTTS).setSelection(1);
        Spinner lang = spinner(p, R.id.comboLingua);
        // Picks the last language, then keeps its display name so the stored locale code can be
        // mapped back and compared.
        lang.setSelection(lang.getCount() - 1);
        idle();
        String langName = lang.getSelectedItem().toString();
        p.findViewById(R.id.bttnSalva).performClick();
        idle();
        assertEquals("Robo2", PreferenceUtils.stringPref(app, "Droide_Nome", "", false, ""));
        assertEquals("Luca", PreferenceUtils.stringPref(app, "Utente_Nome", "", false, ""));
        assertEquals(2, pInt("customBacio", 0));
        assertEquals(4, pInt("customToccoSuono", 0));
        assertEquals("Default", PreferenceUtils.stringPref(app, "engineTTS", "", false, ""));
        String code = PreferenceUtils.stringPref(app, "forceLanguageRuntime", "", false, "");
        // The preference holds a language code; LocaleUtils.languageNames maps it back to the
        // spinner label chosen above.
        assertEquals(langName, LocaleUtils.languageNames.get(code));
        assertTrue(p.isFinishing());
        // Intents without a component can be queued before the explicit one, so the loop below
        // skips them until it finds the MainActivity intent.
        Intent back = shadowOf(p).getNextStartedActivity();
        while (back.getComponent() == null) back = shadowOf(p).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Rebuilding MainActivity from that intent shows the saved droid name as the action bar
        // title.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("Robo2", m.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void d4_pickModelPaysXpAndSavesIt() {
        // 600 XP covers the 500 XP price of model 3 and leaves 100 after buying.
        setInt("puntiXP", 600);
        PagePersonalizzazione p = open();
        AlertDialog dialog = pickModel(p, 3);
        Button save = (Button) dialog.findViewById(R.id.bttnSalva);
        assertTrue(save.isEnabled());
        assertTrue(save.getText().toString().contains("500 XP"));
        save.performClick();
        idle();
        // 600 - 500 = 100 XP remain, and model 3 becomes both the current model and an unlocked
        // model.
        assertEquals(100, pInt("puntiXP", 0));
        assertEquals(3, pInt("modelloImmagineBot", 1));
        assertTrue(PreferenceUtils.unlockedModelIds(app).contains(3));
        assertFalse(dialog.isShowing());
        assertEquals("(model 3)", p.modelIdLabel.getText().toString());
        assertEquals("100", ((TextView) p.findViewById(R.id.lblValoreXP)).getText().toString());
        // An owned model is free the next time, and the main screen keeps it.
        dialog = pickModel(p, 3);
        // Once a model is owned, its save button shows the plain save label instead of a price.
        assertEquals(app.getString(R.string.etichettaSalva), ((Button) dialog.findViewById(R.id.bttnSalva)).getText().toString());
        // Building MainActivity afterwards must not reset the chosen model.
        main();
        assertEquals(3, pInt("modelloImmagineBot", 1));
    }

    @Test
    public void d4_tooFewXpOrPremiumOnlyRefused() {
        // 499 XP is too few for model 2, so saving leaves XP and the model unchanged, and a dialog
        // offers a rewarded video instead.
        setInt("puntiXP", 499);
        PagePersonalizzazione p = open();
        AlertDialog dialog = pickModel(p, 2);
        dialog.findViewById(R.id.bttnSalva).performClick();
        idle();
        assertEquals(499, pInt("puntiXP", 0));
        assertEquals(1, pInt("modelloImmagineBot", 1));
        TextView offer = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.video_reward_msg), offer.getText().toString());

        // MainActivity is built before model 5 is marked premium-only; with 5000 XP the price is
        // no obstacle, so only premium status decides.
        main();
        AppConfig.getInstance().premiumModelIds.add(5);
        setInt("puntiXP", 5000);
        dialog = pickModel(p, 5);
        Button save = (Button) dialog.findViewById(R.id.bttnSalva);
        // A premium-only model keeps save disabled and opens a premium dialog on top of the
        // picker.
        assertFalse(save.isEnabled());
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium.isShowing());
        // After the subscription button and a click on the disabled save, the user is still not
        // premium, and XP, the current model and the unlocked set are all unchanged.
        premium.findViewById(R.id.bttnSubscription).performClick();
        idle();
        save.performClick();
        idle();
        assertFalse(PreferenceUtils.isPremium(app));
        assertEquals(5000, pInt("puntiXP", 0));
        assertEquals(1, pInt("modelloImmagineBot", 1));
        assertFalse(PreferenceUtils.unlockedModelIds(app).contains(5));
    }

    @Test
    public void d5_ttsButtonsVideoAndStore() {
        // 20 XP before the reward video; accepting the offer must bring the counter to 70, a gain
        // of 50.
        setInt("puntiXP", 20);
        PagePersonalizzazione p = open();
        // A width above zero shows that each view was laid out rather than GONE.
        for (int id : new int[] {R.id.lblValoreXP, R.id.bttnVideo, R.id.bttnStore})
            assertTrue(p.findViewById(id).getWidth() > 0);
        // The install button opens the store page of the speech engine package through a market
        // URI.
        p.findViewById(R.id.bttnInstallTTS).performClick();
        Intent market = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.google.android.tts"), market.getData());
        p.findViewById(R.id.bttnSettingsTTS).performClick();
        assertEquals("com.android.settings.TTS_SETTINGS", shadowOf(p).getNextStartedActivity().getAction());
        p.findViewById(R.id.bttnStore).performClick();
        assertEquals(PagePotenziamenti.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        p.findViewById(R.id.bttnVideo).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(70, pInt("puntiXP", 0));
        assertEquals("70", ((TextView) p.findViewById(R.id.lblValoreXP)).getText().toString());
    }
}
