/*
 * Shows the privacy screen and collects the user's consent choices. onCreate reads the stored
 * acceptance and privacy version and styles the action bar. It then asks Google's User Messaging
 * Platform for a consent info update, giving listeners that receive this activity. bindViews fills
 * the view fields and sets visibility and button labels from gdprApplicable and the stored consent
 * values. saveConsent either loads the platform's consent form or records adsConsent and
 * dataConsent. It then passes dataConsent to the application's trackers and closes the screen. The
 * public fields form the state shared with those listeners.
 */
package com.talbeto.boybot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import androidx.appcompat.app.ActionBar;
import consent.ConsentTracker;
import common.AnalysisSelectionListener;
import app.account.BaseLocalizedActivity;
import app.account.ConsentFormLoadListener;
import common.ConsentInfoUpdateErrorListener;
import app.account.ConsentInfoUpdateListener;
import app.account.AppsFlyerTracker;
import consent.ConsentFormErrorListener;

public class PagePrivacy extends BaseLocalizedActivity {

    /**
     * Holds this same activity, set in onCreate; bindViews reaches strings through it, so it must
     * not run before onCreate.
     */
    public PagePrivacy activity;
    public int dataConsent;
    public Boolean accepted = false;
    public ConsentInformation consentForm = null;

    public TextView conditionsExplanation;
    public TextView conditionsConfirmExplanation;
    public Button acceptButton;
    public LinearLayout acceptanceStack;
    public LinearLayout dataStack;
    public LinearLayout questionsStack;
    public Spinner analysisSpinner;
    public Button saveButton;
    public int adsConsent;
    public boolean consentLoaded = false;
    public boolean consentRequested = false;
    public boolean gdprApplicable = false;

    @Override
    public final void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_privacy);
        activity = this;

        int version = PreferenceUtils.intPref(this, "VersionePrivacy", 0, false, 0);
        accepted = PreferenceUtils.boolPref(activity, "AccettazionePrivacy", PreferenceUtils.defaultValue, false, false);
        // A stored version other than 0 or 1 cancels any earlier acceptance. The acceptance flag
        // then decides whether the up button is shown.
        if (version != 0 && version != 1)
            accepted = false;

        ActionBar bar = getSupportActionBar();

        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        bar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        bar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + activity.getString(R.string.gdpr_accettazione_titolo) + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(accepted);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);

        // Debug settings are built but not passed to the request
        ConsentDebugSettings.Builder debugSettings = new ConsentDebugSettings.Builder(this);
        debugSettings.setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        debugSettings.setForceTesting(true);
        debugSettings.build();

        // The request tags the user as not under the age of consent.
        ConsentRequestParameters.Builder requestBuilder = new ConsentRequestParameters.Builder();
        requestBuilder.setTagForUnderAgeOfConsent(false);
        ConsentRequestParameters request = requestBuilder.build();

        // The result goes to ConsentInfoUpdateListener or ConsentInfoUpdateErrorListener, both
        // given this activity.
        consentForm = UserMessagingPlatform.getConsentInformation(getApplicationContext());
        consentForm.requestConsentInfoUpdate(this, request, new ConsentInfoUpdateListener(this), new ConsentInfoUpdateErrorListener(this));
    }

    /**
     * Static and handed the activity explicitly. It reads gdprApplicable, so it should run only
     * after that flag has its final value.
     */
    public static void bindViews(PagePrivacy activity) {
        ((TextView) activity.findViewById(R.id.lblEtiCondizioni)).setText(activity.activity.getString(R.string.gdpr_accettazione_titolo).toUpperCase());
        ((TextView) activity.findViewById(R.id.lblEtiTrattDati)).setText(activity.activity.getString(R.string.gdpr_trattamentodati_titolo).toUpperCase());

        ((TextView) activity.findViewById(R.id.lblLoading)).setVisibility(View.GONE);

        activity.conditionsExplanation = (TextView) activity.findViewById(R.id.lblSpiegazioneCondizioni);
        activity.conditionsConfirmExplanation = (TextView) activity.findViewById(R.id.lblSpiegazioneCondizioniConferma);
        activity.acceptButton = (Button) activity.findViewById(R.id.bttnAccettazione);

        activity.acceptanceStack = (LinearLayout) activity.findViewById(R.id.stackAccettazione);
        LinearLayout adsStack = (LinearLayout) activity.findViewById(R.id.stackAds);
        LinearLayout accountStack = (LinearLayout) activity.findViewById(R.id.stackAccount);
        activity.dataStack = (LinearLayout) activity.findViewById(R.id.stackTrattamentoDati);
        LinearLayout conditionsStack = (LinearLayout) activity.findViewById(R.id.stackCondizioni);
        conditionsStack.setVisibility(View.VISIBLE);

        activity.questionsStack = (LinearLayout) activity.findViewById(R.id.stackDomande);
        activity.analysisSpinner = (Spinner) activity.findViewById(R.id.comboTrattDatiAnalisi);

        activity.saveButton = (Button) activity.findViewById(R.id.bttnTrattDatiSalva);

        // The data consent read passes 1 where the ads read passes 0.
        activity.adsConsent = PreferenceUtils.intPref(activity.activity, "privacyConsensoAds", 0, false, 0);
        Integer data_consent = PreferenceUtils.intPref(activity.activity, "privacyConsensoDati", 1, false, 0);

        String[] items = new String[]{activity.activity.getString(R.string.config_account_pulsante_si), activity.activity.getString(R.string.config_account_pulsante_no)};
        ArrayAdapter<String> yesNoAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, items);

        String[] agreeDisagreeItems = new String[2];
        agreeDisagreeItems[0] = activity.activity.getString(R.string.gdpr_voce_accordo);
        agreeDisagreeItems[1] = activity.activity.getString(R.string.gdpr_voce_disaccordo);
        ArrayAdapter<String> agreeDisagreeAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, agreeDisagreeItems);

        activity.analysisSpinner.setAdapter(agreeDisagreeAdapter);
        // The stored data consent is used as the spinner index: 0 selects the agree entry, 1 the
        // disagree entry.
        activity.analysisSpinner.setSelection(data_consent);
        activity.analysisSpinner.setOnItemSelectedListener(new AnalysisSelectionListener(activity));

        activity.acceptanceStack.setVisibility(View.VISIBLE);
        activity.conditionsExplanation.setText(activity.activity.getString(R.string.gdpr_accettazione_desc_breve));
        activity.conditionsConfirmExplanation.setVisibility(View.GONE);
        activity.acceptButton.setVisibility(View.GONE);


        // Label choice: "continue" before consent has ever been collected. Afterwards it is "save"
        // when GDPR applies, otherwise "exit".
        Integer consensoRaccolto = PreferenceUtils.intPref(activity, "privacyConsensoRaccolto", 0, false, 0);
        if (consensoRaccolto == 0)
            activity.saveButton.setText(activity.activity.getString(R.string.config_account_pulsante_continua));
        else
        {
            if(activity.gdprApplicable)
                activity.saveButton.setText(activity.activity.getString(R.string.gdpr_pulsante_salva));
            else
                activity.saveButton.setText(activity.activity.getString(R.string.pulsante_esci));
        }

        // Only GDPR users see the data and question sections. For everyone else both consent
        // fields are forced to 0, which saveConsent then stores.
        if (activity.gdprApplicable) {
            activity.dataStack.setVisibility(View.VISIBLE);
            activity.questionsStack.setVisibility(View.VISIBLE);
        } else {
            activity.dataConsent = 0;
            activity.adsConsent = 0;
        }
    }

    /**
     * Calls intPref and boolPref with true and a value for the acceptance and version keys. It
     * then swaps the acceptance section for the data section.
     */
    public void bttnAccettazioneCondizioni_Click(View view) {

        Boolean accepted = PreferenceUtils.boolPref(activity, "AccettazionePrivacy", PreferenceUtils.defaultValue, true, true);
        final Integer version_previous = PreferenceUtils.intPref(activity, "VersionePrivacy", 0, true, 1);

        acceptanceStack.setVisibility(View.GONE);
        dataStack.setVisibility(View.VISIBLE);

    }

    public void bttnTrattDatiSalva_Click(android.view.View v) {
        saveConsent();
    }

    /**
     * Opens the privacy policy page in an external viewer through ACTION_VIEW.
     */
    public void bttnVisualizzaCondizioni_Click(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer.example/privacy-policy.html")));
    }

    /**
     * Two paths. A GDPR user whose form is not yet loaded and whose consent has not been collected
     * gets the platform form, and nothing is saved on that call. Otherwise the values are recorded
     * and the screen closes.
     */
    public final void saveConsent() {
        // Read before it is updated below, so later checks see whether consent had been collected
        // before this save.
        Integer consensoRaccolto = PreferenceUtils.intPref(this, "privacyConsensoRaccolto", 0, false, 0);
        if (!consentLoaded && consensoRaccolto != 1) {
            if (gdprApplicable) {
                // Flags that the form was opened from a save; the load listener receives this
                // activity and can read it.
                consentRequested = true;
                ConsentFormLoadListener onLoadListener = new ConsentFormLoadListener(this);
                ConsentFormErrorListener onErrorListener = new ConsentFormErrorListener();
                UserMessagingPlatform.loadConsentForm(this, onLoadListener, onErrorListener);
                return;
            }
        }

        // Passes 1 for privacyConsensoRaccolto, the value the check above compares against, so
        // later saves skip the form.
        PreferenceUtils.intPref(activity, "privacyConsensoRaccolto", 0, true, 1);
        MyApplication application = (MyApplication) getApplication();

        AppsFlyerTracker privacyManager = application.privacyManager;
        // Each tracker is optional on the application; a null one is skipped.
        if (privacyManager != null)
            privacyManager.applyConsent(dataConsent);
        ConsentTracker adConsent = application.adConsent;
        if (adConsent != null)
            adConsent.setConsent(dataConsent);

        // Records the current field values, whether set by the spinner listener or forced to 0 in
        // bindViews, and privacy version 1.
        PreferenceUtils.intPref(activity, "privacyConsensoAds", 0, true, adsConsent);
        PreferenceUtils.intPref(activity, "privacyConsensoDati", 1, true, dataConsent);
        PreferenceUtils.intPref(activity, "VersionePrivacy", 0, true, 1);

        // devo ricaricare gli annunci
        if (adsConsent == 0)
            application.reloadAds();

        // Only on the first save does the flow continue to the splash screen; either way this
        // screen finishes.
        if (consensoRaccolto == 0)
            startActivity(new Intent(activity, SplashScreen.class));
        finish();
    }

    /**
     * Loads the consent form whatever the current state, unlike saveConsent, and leaves
     * consentRequested unchanged.
     */
    public void bttnUPM_Click(View v) {
        ConsentFormLoadListener onLoadListener = new ConsentFormLoadListener(this);
        ConsentFormErrorListener onErrorListener = new ConsentFormErrorListener();
        UserMessagingPlatform.loadConsentForm(this, onLoadListener, onErrorListener);

    }
}
