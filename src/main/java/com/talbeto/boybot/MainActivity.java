/*
 * Runs the home screen. On creation it starts a text-to-speech data check and connects billing
 * with a fixed product map. It also styles the action bar, sizes and picks the bot picture, grants
 * a one-time starting battery charge and decides whether to show the premium box. Each onResume
 * re-reads preferences to refresh the picture, the counts, XP, battery and premium labels, and
 * counts resumes so that every fifth one asks for a store rating. Menu items and public View
 * handlers open other pages or dialogs; the rewards dialog compares today with a stored first date
 * to unlock day rewards through separate listeners. Statics are shared: the screen size measured
 * in onCreate, the newest instance and the last custom dialog, while awardXp writes to the XP
 * label that onResume assigns.
 */
package com.talbeto.boybot;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.DurationFieldType;
import org.joda.time.base.BaseDateTime;
import org.joda.time.chrono.ISOChronology;

import app.account.AppConfig;
import app.account.BaseLocalizedActivity;
import app.account.DismissClickListener;
import app.account.DismissDialogClickListener;
import app.account.DismissMainDialogClickListener;
import app.account.DismissWaitDialogListener;
import app.account.DownloadPromoClickListener;
import app.account.OpenPotenziamentiClickListener;
import app.account.RewardDay1ClickListener;
import app.account.RewardDay2ClickListener;
import app.account.RewardDay3ClickListener;
import app.account.RewardDay4ClickListener;
import app.account.RewardDay5ClickListener;
import app.account.RewardDay6ClickListener;
import app.account.RewardDay7ClickListener;
import app.account.RewardDay15ClickListener;
import app.account.RewardDay30ClickListener;
import app.account.RewardVideoClickListener;
import app.account.SubscriptionCheckClickListener;
import app.account.TtsActivityResultCallback;
import app.account.ModelAnimationVideoErrorListener;
import app.account.VideoLoopPreparedListener;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import com.android.billingclient.api.ProductDetails;
import androidx.activity.result.contract.ActivityResultContracts;
import data.InsegnamentiRepository;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import dialogs.DialogHelper;
import org.joda.time.Chronology;
import util.ResourceHelper;

/**
 * Acts as its own dialog dismiss listener, so the custom dialogs it opens can pass this to
 * setOnDismissListener.
 */
public class MainActivity extends BaseLocalizedActivity implements DialogInterface.OnDismissListener  {

    // dimensioni dello schermo
    public static int screenWidth =0;
    public static int screenHeight =0;
    
    /**
     * Assigned on every onCreate and never cleared in this class, so it refers to the most
     * recently created activity.
     */
    public static MainActivity instance = null;

    /**
     * Holds the last custom Dialog opened by the message menu item or the rewards button; each
     * opening replaces it, while showPremiumDialog keeps its dialog in a local variable instead.
     */
    public static Dialog dialog;
    /**
     * Equal to this once onCreate runs; the static reward helpers reach strings and preferences
     * through it.
     */
    public MainActivity activity;
    /**
     * Assigned in onResume and written by awardXp, so awardXp needs an activity that has been
     * resumed at least once.
     */
    public TextView xpValueView;

    // Oggetto object utilizzato per verificare lo status delle transazioni
    public com.talbeto.boybot.BillingManager billingManager = null;
    public List<ProductDetails> products = null;

    public int pageIndex =1;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Initialization tts engine launcher
        final androidx.activity.result.ActivityResultRegistry registry = this.getActivityResultRegistry();
        // Every registration uses a fresh numbered key, so the retry below registers a second
        // launcher under a new key rather than the one from the failed attempt.
        final AtomicInteger nextLocalRequestCode = new AtomicInteger();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        // Initialization TTS engine
        TtsManager ttsmanager = new TtsManager(this);
        // The check intent asks a TTS engine whether its voice data is installed;
        // TtsActivityResultCallback receives the result together with the manager built above.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        // first check if google engine is installed
        checkIntent.setPackage("com.google.android.tts");
        try {
            // launch throws if no activity in the chosen package handles the check intent, which
            // sends control to the fallback below.
            registry.register("activity_rq#"+nextLocalRequestCode.getAndIncrement(), this, new ActivityResultContracts.StartActivityForResult(),
                    new TtsActivityResultCallback(ttsmanager, this, false)).launch(checkIntent);
        } catch (Exception ex) {
            // exception on google engine, try again with default engine
            checkIntent.setPackage(null);
            // With the package cleared, the system may resolve the check intent to any installed
            // engine.
            try {
                registry.register("activity_rq#"+nextLocalRequestCode.getAndIncrement(), this, new ActivityResultContracts.StartActivityForResult(),
                        new TtsActivityResultCallback(ttsmanager, this, false)).launch(checkIntent);
            }
            catch (Exception ex2 ) {
                // exception again! try installation of standard tts data
                try {
                    // Last resort when neither check could launch. Its own failure is only logged,
                    // so onCreate always goes on to billing and the UI.
                    TtsManager.installTtsData(this);
                } catch (Exception ex3) {
                    Log.e("com.talbeto.chatbot.tts", "TTS exception on installTTSData");
                }
            }
        }

        instance = this;

        // Aggiunge il listener per gli acquisti in-app
        Map<String, String> inappProductIds = new HashMap<String, String>();
        // Keys are store product ids and the value marks each as CONSUMABLE or SUBSCRIPTION for
        // BillingManager: five entries use the first kind and two the second.
        inappProductIds.put("xp_500", "CONSUMABLE");
        inappProductIds.put("xp_1000", "CONSUMABLE");
        inappProductIds.put("xp_2000", "CONSUMABLE");
        inappProductIds.put("xp_5000", "CONSUMABLE");
        inappProductIds.put("remove_ads", "CONSUMABLE");
        inappProductIds.put("subscription_month", "SUBSCRIPTION");
        inappProductIds.put("subscription_year", "SUBSCRIPTION");

        // The field starts null on a new activity, so the manager is built here with the
        // application context, this activity, the product map and a StorePurchaseListener; connect
        // is called on every onCreate either way.
        if (billingManager == null) {
            billingManager = new BillingManager(getApplicationContext(), this, inappProductIds, "com.talbeto.boybot.inapm", new StorePurchaseListener(this));
        }
        billingManager.connect();

        // Set colori della Action Bar
        ActionBar ab = this.getSupportActionBar();
        // Both bars get solid resource colors. The title on the next statement reuses a color int
        // with the alpha byte masked off by 0xFFFFFF, so 0xFF336699 formats as #336699. The stored
        // droid name, defaulting to BoyBot, is escaped, so a name such as <b> shows as text rather
        // than markup.
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        ab.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));

        // il nome del droide viene inserito come testo, non come markup
        ab.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + Html.escapeHtml(PreferenceUtils.stringPref(activity, "Droide_Nome", "BoyBot", Boolean.FALSE, "")) + "</font>"));
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Get screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the default display size in pixels; the static fields keep
        // it for the rewards dialog, which scales from them.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight= size.y;

        // Check consenso dati
        PreferenceUtils.intPref(this, "privacyConsensoDati", 1, Boolean.FALSE, 0);

        // Scalatura Immagine
        LinearLayout layoutBottone = (LinearLayout) findViewById(R.id.layoutImgHackBot);
        // The shorter side is used so the square picture fits in either orientation; for example
        // 1080 by 2340 gives 1080 / 1.8 = 600 px for both width and height.
        double screenSpace = (screenWidth > screenHeight ? screenHeight : screenWidth );
        int side = (int) (screenSpace / 1.8);
        layoutBottone.getLayoutParams().width = side;
        layoutBottone.getLayoutParams().height= side;
        // requestLayout makes the changed width and height take effect on the next layout pass.
        layoutBottone.requestLayout();

        // Get modello immagine (solo quelli gratis), impostato da configurazione
        int modelloImmagine = PreferenceUtils.intPref(this, "modelloImmagineBot", 1, Boolean.FALSE, 0);
        // A stored 0 counts as unset: it becomes model 1 and is written back, so later reads in
        // onResume and the rewards dialog also get 1.
        if (modelloImmagine == 0)  {
            modelloImmagine = 1;
            PreferenceUtils.intPref(this, "modelloImmagineBot", 1, Boolean.TRUE, modelloImmagine);
        }
        // Se non premium carica solo i modelli sbloccati, altrimenti il bot free
        if (!PreferenceUtils.isUnlimited(activity)) {
            // Model 1 is always allowed; any higher model must appear in the unlocked id list,
            // else the choice falls back to 1 and is saved. Example: a stored 4 with unlocked ids
            // 2 and 3 resets to 1, while an unlimited user keeps 4 without the check.
            if (modelloImmagine > 1) {
                boolean trovato = false;
                List<Integer> modelliGratis= PreferenceUtils.unlockedModelIds(this);
                for  (Integer modello : modelliGratis) {
                    // Comparing an int with an Integer unboxes the list item, so this is a value
                    // comparison, not a reference one.
                    if (modelloImmagine == modello) {
                        trovato= true;
                        break;
                    }
                }
                if (!trovato) {
                    modelloImmagine = 1;
                    PreferenceUtils.intPref(this, "modelloImmagineBot", 1, Boolean.TRUE, modelloImmagine);
                }
            }
        }
        ImageView imgBot = (ImageView) findViewById(R.id.imgHackBot);
        String res_name = "model_"+modelloImmagine;
        // The drawable is found by name, so model 3 loads model_3; every selectable model id needs
        // a drawable with that exact name.
        int res_id = ResourceHelper.getDrawableId(activity, res_name );
        imgBot.setImageDrawable(ContextCompat.getDrawable(this, res_id));

        // first use batteria: se è il suo primo utilizzo gli carichi una piccola batteria
        boolean firstBatteryUse = PreferenceUtils.boolPref(activity, "batteryFirstUse", Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
        // The flag is cleared before the battery is set. The starter charge, equal to
        // initialBatteryEnergy, is therefore given once while the preferences last.
        if (firstBatteryUse) {
            PreferenceUtils.boolPref(activity, "batteryFirstUse", Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
            PreferenceUtils.intPref(activity, "batteryLevel", 0, Boolean.TRUE, AppConfig.getInstance().initialBatteryEnergy);
        }

        // visualizza il riquadro premium se disponibile per il country dove si trova
        View layoutPremium = findViewById(R.id.layoutPremium);
        // Without premium the box appears only when the configured country list holds all or the
        // current locale's country code, compared ignoring case; with premium it is always shown.
        if (!PreferenceUtils.boolPref(activity, "Premium", PreferenceUtils.premiumDefault, Boolean.FALSE, PreferenceUtils.premiumDefault)) {
            boolean visualizzaMessaggio = false;
            String currentCountry = "";
            // getLocales exists from API 24, where the first locale in the list is used; older
            // versions read the single locale field.
            if( Build.VERSION.SDK_INT >= 24 ) {
                currentCountry = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
            }
            else {
                currentCountry = activity.getResources().getConfiguration().locale.getCountry();
            }
            List<String> countries = AppConfig.getInstance().countries;
            // The loop stops at the first match; an empty list leaves the box with the visibility
            // the layout gives it.
            for (String country : countries) {
                if (country.equalsIgnoreCase("all") || country.equalsIgnoreCase(currentCountry)) {
                    visualizzaMessaggio = true;
                    break;
                }
            }
            if (visualizzaMessaggio) {
                layoutPremium.setVisibility(View.VISIBLE);
            }
        }
        else {
            layoutPremium.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu_main items appear in the action bar.
        return true;
    }

    @Override
    public final void onResume() {
        // Runs on every return to the screen, so values changed on other pages, such as model,
        // teachings, XP, battery or premium, show up without recreating the activity.
        super.onResume();

        // Get modello immagine (solo quelli gratis), impostato da configurazione
        int modelloImmagine = PreferenceUtils.intPref(this, "modelloImmagineBot", 1, Boolean.FALSE, 0);
        ImageView imgBot = (ImageView) findViewById(R.id.imgHackBot);
        String res_name = "model_"+modelloImmagine;
        int res_id = ResourceHelper.getDrawableId(activity, res_name );
        imgBot.setImageDrawable(ContextCompat.getDrawable(this, res_id));
        Button BttnInsegnamenti = (Button)findViewById(R.id.BttnTuoiInsegnamenti);
        // The button text is the localized title with a fixed [+] suffix.
        BttnInsegnamenti.setText(activity.getString(R.string.PivotPageChat_Insegnami_Titolo )+" [+]");
        
        TextView lblInsegnamenti = (TextView)findViewById(R.id.lblInsegnamenti);
        TextView lblInsegnamentiValore = (TextView)findViewById(R.id.lblInsegnamentiValore);
        TextView lblScherzi = (TextView)findViewById(R.id.lblScherzi);
        TextView lblScherziValore = (TextView)findViewById(R.id.lblScherziValore);
        TextView lblXP = (TextView)findViewById(R.id.lblXP);
        xpValueView = (TextView)findViewById(R.id.lblXPValore);
        // The three caption strings are shown upper-cased using the default locale.
        lblInsegnamenti.setText( activity.getString(R.string.PPInsegnamenti_Lista_Titolo_Chat).toUpperCase());
        lblScherzi.setText( activity.getString(R.string.PPInsegnamenti_Lista_Titolo_Scherzo).toUpperCase());
        lblXP.setText(activity.getString(R.string.PivotPage_XP_EtichettaPuntiAttuali).toUpperCase());

        InsegnamentiRepository repository = new InsegnamentiRepository(this);
        // A new repository is built on each resume and queried twice: once for entries of type
        // scherzo and once for type chat; the list sizes become the two counts.
        int numeroScherzi = repository.findByType("scherzo").size();
        lblInsegnamentiValore.setText(String.valueOf(repository.findByType("chat").size()));
        lblScherziValore.setText(String.valueOf(numeroScherzi));

        // XP defaults to 0 when never saved, and the label shows the raw number.
        int punteggioXP = PreferenceUtils.intPref(activity, "puntiXP", 0, Boolean.FALSE, 0);
        xpValueView.setText(String.valueOf(punteggioXP));

        // batteria 
        int livelloBatteria = PreferenceUtils.intPref(activity, "batteryLevel", 0, Boolean.FALSE, 0);
        TextView LblBatteryValore = (TextView) findViewById(R.id.lblBatteryValore);
        // The stored level is shown as a percentage, so a stored 40 reads 40%.
        LblBatteryValore.setText(livelloBatteria+ "%");

        // Al primo avvio del Databot verifica se proporre il voto
        boolean primoAvvio = PreferenceUtils.boolPref(activity, "primoAvvioDatabot", PreferenceUtils.firstRunDefault, Boolean.FALSE, Boolean.FALSE);
        // Runs while the primoAvvioDatabot flag reads false and then sets it true; the check
        // inside uses the launch count as stored before this resume's increment further down.
        if (!primoAvvio) {
            PreferenceUtils.boolPref(activity, "primoAvvioDatabot", PreferenceUtils.firstRunDefault, Boolean.TRUE, Boolean.TRUE);
            // verifica se deve o no proporre il voto all' app nello store
            int numeroAvviiDataBot = PreferenceUtils.intPref(activity, "numeroAvviiDataBot", 0, Boolean.FALSE, 0);

            boolean stopRichiesteVoto = PreferenceUtils.boolPref(this, "stopRichiesteVoto", PreferenceUtils.stopRatingDefault, Boolean.FALSE, null);
            // Asks only when the user has not opted out and the count is above 1 and a multiple of
            // 5, so counts 5, 10 and 15 qualify while 1 and 6 do not.
            if (!stopRichiesteVoto && numeroAvviiDataBot > 1 && numeroAvviiDataBot % 5 == 0) {
                showRatingRequest();
            }
        }

        // Visualizza se il premium è attivo
        TextView LblPremium = (TextView) findViewById(R.id.lblPremiumValore);
        // The premium label reads the Premium flag with premiumDefault as fallback and shows the
        // localized yes or no string.
        if (!PreferenceUtils.boolPref(activity, "Premium", PreferenceUtils.premiumDefault, Boolean.FALSE, PreferenceUtils.premiumDefault)) {
            LblPremium.setText( getString(R.string.pulsante_no));
        }
        else {
            LblPremium.setText( getString(R.string.pulsante_si));
        }
        // se Unlimited premium visualizza l'info
        if (PreferenceUtils.isUnlimited(activity) ) {
            // Unlimited users get a fixed message instead of an XP number and a battery of 100%,
            // overriding both values written above.
            xpValueView.setText( getString(R.string.exp_warning_unlimited) );
            LblBatteryValore.setText("100%");
        }

        // Conteggio numero di accessi Databot (serve per i Voti nello Store ogni XX)
        int numeroAvviiDataBot = PreferenceUtils.intPref(this, "numeroAvviiDataBot", 0, Boolean.FALSE, 0);
        // The counter grows on every onResume, not only on cold starts; after the write, a value
        // of 10 satisfies the modulo test and the request is shown.
        numeroAvviiDataBot++;
        PreferenceUtils.intPref(this, "numeroAvviiDataBot", 0, Boolean.TRUE, numeroAvviiDataBot);
        // ogni 5 volte che apre l'app visualizza un messaggio
        boolean stopRichiesteVoto = PreferenceUtils.boolPref(this, "stopRichiesteVoto", PreferenceUtils.stopRatingDefault, Boolean.FALSE, null);
        if (!stopRichiesteVoto && numeroAvviiDataBot> 1 && numeroAvviiDataBot % 5 == 0) {
            showRatingRequest();
        }
    }

    /**
     * Re-checks the opt-out itself, so callers may call it freely; when stopRichiesteVoto is set,
     * nothing is shown.
     */
    public final void showRatingRequest() {
        if(!PreferenceUtils.boolPref(activity, "stopRichiesteVoto", PreferenceUtils.stopRatingDefault, Boolean.FALSE, null)) {
            // inflate checkbox view from xml
            final View checkBoxView = View.inflate(this, R.layout.checkbox, null);
            final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Stores the box's state on every change, so ticking and then unticking before
                    // choosing a button leaves requests enabled.
                    PreferenceUtils.boolPref(activity, "stopRichiesteVoto", PreferenceUtils.stopRatingDefault, Boolean.TRUE, checkBox.isChecked());
                }
            });
            checkBox.setText(activity.getString(R.string.Messaggio_Store_Votami_NonChiederloPiu));
            // ricreo un avvertimento con checkbox e possibile riapertura store
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(activity.getString(R.string.Messaggio_Store_Votami_Titolo));

            // visualizza un messaggio per invitare a votare l'applicazione
            String testo_messaggio = activity.getString(R.string.Messaggio_Store_Votami_Testo_1);
            // da utilizzare il nome di configurazione utente?
            if (testo_messaggio.contains("{NOME_UTENTE}")) {
                // get nome utente salvato in configurazione
                String Utente_Nome = PreferenceUtils.stringPref(activity, "Utente_Nome", "", Boolean.FALSE, "");
                // trim makes a name made only of spaces count as missing, so the placeholder gets
                // the generic name instead.
                if (!Utente_Nome.trim().equals("")) { testo_messaggio = testo_messaggio.replace("{NOME_UTENTE}", Utente_Nome); }
                // altrimenti uso il nome generico
                else {testo_messaggio = testo_messaggio.replace("{NOME_UTENTE}", activity.getString(R.string.Messaggio_Store_Votami_NomeUtente));}
            }
            // Costruisce il messaggio finale
            String messaggio_finale = new StringBuilder(testo_messaggio).append("\n").append(activity.getString(R.string.Messaggio_Store_Votami_Testo_2)).toString();
            // Richiede il voto e l'apertura dello store
            builder.setMessage(messaggio_finale)
                    .setView(checkBoxView)
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.Messaggio_Store_Votami_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int id) {
                            // market: links open the store app; FLAG_ACTIVITY_NO_HISTORY keeps the
                            // store page out of the back stack, and when no app handles the scheme
                            // the same page opens as a web URL.
                            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
                            try { startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                            }
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.Messaggio_Store_Votami_NO), new CancelClickListener());
            // With setCancelable(false), back presses and outside taps cannot close it, so only
            // the rate button or the CancelClickListener button ends it.
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Passes vaiAllaChat false, as bttnTutorial_Click does, unlike the true that bttnChat_Click
     * sends to the tutorial.
     */
    public final void openTeachingsPage() {
        Intent i = new Intent(this, PageInsegnamenti.class);
        i.putExtra("vaiAllaChat", false);
        startActivity(i);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        // Each id has its own if rather than else-if; menu ids differ, so at most one branch runs,
        // and every path still returns the superclass result.
        if (id == R.id.voceNoAds) {
            // The section extra ads matches what bttnNoAds_Click sends, so the menu item and the
            // button open the same section.
            Intent i = new Intent(this, PagePotenziamenti.class);
            Bundle b = new Bundle();
            b.putString("section", "ads");
            i.putExtras(b);
            startActivity(i);
        }
        if (id == R.id.voceBatteria) {
            Intent i = new Intent(this, PageBatteria.class);
            startActivity(i);
        }
        if (id == R.id.voceInfo) {
            Intent i = new Intent(this, PageInfo.class);
            startActivity(i);
        }
        if (id == R.id.vocePotenziamenti) {
            Intent i = new Intent(this, PagePotenziamenti.class);
            startActivity(i);
        }
        if (id == R.id.voceConfigurazione) {
            Intent i = new Intent(this, configurazione.class);
            startActivity(i);
        }
        if (id == R.id.voceEsperienza) {
            Intent i = new Intent(this, PageXP.class);
            startActivity(i);
        }
        if (id == R.id.voceFreeXP) {
            Intent i = new Intent(this, PageFreeXP.class);
            startActivity(i);
        }
        if (id == R.id.voceVotoSupporto) {
            // Uses the same store link, history flag and web fallback as the rating dialog's
            // positive button.
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flag to intent.
            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try { startActivity(goToMarket); 
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        }
        if (id == R.id.voceMessaggio) {
            // verifica presenza connessione internet
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                // Visualizza il messaggio dal sito web
                dialog = new Dialog(activity);
                // The online variant loads a remote promo page in a WebView and has one button
                // wired to DismissMainDialogClickListener, built without arguments, while the
                // dialog sits in the static field.
                dialog.setContentView(R.layout.contentdialog_promoweb);
                dialog.setTitle("Sample Apps");
                dialog.setOnDismissListener(this);
                WebView webview = (WebView) dialog.findViewById(R.id.webview);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.loadUrl("https://www.sampleapps.example/promo-app-playstore.html");
                // pulsanti dialog
                Button bttnEsci =(Button)dialog.findViewById(R.id.bttnEsci);
                bttnEsci.setOnClickListener(new DismissMainDialogClickListener());
                // visualizza dialog
                dialog.show();
            }
            else {
                // Visualizza il messaggio dalle risorse locali
                dialog = new Dialog(activity);
                // The offline variant uses a local layout: Download gets this activity through
                // DownloadPromoClickListener, and No gets DismissWaitDialogListener.
                dialog.setContentView(R.layout.contentdialog_promo);
                dialog.setTitle("Sample Apps");
                dialog.setOnDismissListener(this);
                // pulsanti dialog
                Button bttnDownload=(Button)dialog.findViewById(R.id.bttnDownload);
                Button bttnNo =(Button)dialog.findViewById(R.id.bttnNo);
                // Controlli dialog
                TextView lblTitolo =(TextView)dialog.findViewById(R.id.lblTitolo);
                TextView lblDescrizione =(TextView)dialog.findViewById(R.id.lblDescrizione);
                ImageView img=(ImageView)dialog.findViewById(R.id.img);
                // setta handler ai pulsanti
                bttnNo.setOnClickListener(new DismissWaitDialogListener());
                bttnDownload.setOnClickListener(new DownloadPromoClickListener(this));
                // visualizza dialog
                dialog.show();
            }
        }
        if (id == R.id.voceRoboBot) {
            // The developer page link follows the same pattern: the store scheme first, then an
            // https page when no app handles it.
            Uri uri = Uri.parse("market://dev?id=YOUR_DEVELOPER_ID");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // To count with Play market backstack, After pressing back button,
            // to taken back to our application, we need to add following flag to intent.
            goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            try { startActivity(goToMarket); } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")));
            }
        }
        if (id == R.id.vocePolicy) {
            Intent i = new Intent(this, PagePrivacy.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }


    // Click sul bottone principale
    public void bttnChat_Click(View v) {
        // Read with tutorialDefault as fallback; this handler only reads the flag and never writes
        // it.
        boolean tutorialVisualizzato = (PreferenceUtils.boolPref(MainActivity.this, "tutorialVisualizzato", PreferenceUtils.tutorialDefault, Boolean.FALSE, null));
        if (!tutorialVisualizzato) {
            // apre la pagina del tutorial poi passa alla pagina chat
            Intent i = new Intent(this, PageTutorial.class);
            i.putExtra("vaiAllaChat", true); // vai alla chat
            startActivity(i);
        } else {
            // apre direttamente la pagina chat
            Intent chatIntent = new Intent(this, PageChat.class);
            startActivity(chatIntent);
        }
    }

    // script insegnamenti
    public void BttnInsegnamenti_Click(View v) {
        // The teaching buttons in this class all route to openTeachingsPage, so they share one
        // intent setup.
        openTeachingsPage();
    }

    // Pulsante scherzi
    public void BttnScherzi_Click(View v) {
        openTeachingsPage();
    }

    // Click sul bottone XP
    public void BttnXP_Click(View v){
        // DialogHelper builds a dialog with an empty title and a fixed explanation string; nothing
        // is stored.
        DialogHelper.create(this, "", activity.getString(R.string.Messaggio_Store_SpiegazioneXP)).show();
    }


    // Click sul bottone ENERGIA
    public void BttnEnergia_Click(View v){
        DialogHelper.create(this, "", activity.getString(R.string.Messaggio_Store_SpiegazioneXP)).show();
    }

    // Click sul bottone BATTERIA
    public void BttnBattery_Click(View v){
        // Shows the battery explanation string in a dialog with an empty title.
        DialogHelper.create(this, "", activity.getString(R.string.cgpt_batteria_spiegazione)).show();
    }

    // Click sul bottone insegnamenti
    public void BttnTuoiInsegnamenti_Click(View v){
        openTeachingsPage();
    }

    public void bttnGetPremium_Click(View v){
        // Opens the same premium offer that BttnPremium_Click falls back to for users with neither
        // unlimited nor timed premium.
        showPremiumDialog();
    }

    // Click sul bottone Premium
    public void BttnPremium_Click(View v) {
        // visualizza un messaggio riepilogativo, informandolo se il databot è ancora premium
        long dataScadenza_I = PreferenceUtils.longPref(activity, "PremiumExpiration", PreferenceUtils.longDefault, Boolean.FALSE, PreferenceUtils.longDefault);
        // The difference is the saved expiration minus now in milliseconds, split into minutes and
        // whole days. Example: 90,000,000 ms gives 90,000 s, 1,500 minutes and 1 day.
        long timeLeft = dataScadenza_I - System.currentTimeMillis();
        long secondsLeft = timeLeft / 1000;
        long minutesLeft = secondsLeft / 60;
        secondsLeft = secondsLeft % 60;
        // Long division truncates toward zero, so an expiration already past gives zero or
        // negative counts; for example -90,000,000 ms gives -1 day.
        long daysLeft = (minutesLeft / 60) / 24;

        // The Date keeps the raw stored millis; only the formatters below depend on the default
        // locale.
        Date dataScadenza= new Date(dataScadenza_I);

        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        DateFormat dateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault() );
        DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

        // Checked in order: unlimited shows whole days and a date-only expiry, timed shows minutes
        // and a time-of-day expiry, and anyone else gets the offer dialog.
        if (PreferenceUtils.isUnlimited(activity) ) {
            // Premium illimitato
            String dataScadenzaString = dateFormatter.format(dataScadenza);
            // _NUM1_ becomes the day count and _NUM2_ the formatted date, so 1 day left puts 1
            // where _NUM1_ stood; a second string is appended after a space.
            String messaggio = activity.getString(R.string.pn_premium_msg_spiegazione_2).replace("_NUM1_", String.valueOf(daysLeft)).replace("_NUM2_", dataScadenzaString);
            messaggio = messaggio.concat(" ").concat(activity.getString(R.string.pn_premium_msg_spiegazione_2_1));
            DialogHelper.create(this, activity.getString(R.string.exp_premium_msg_title), messaggio).show();

        } else if(PreferenceUtils.isTimedPremium(activity)) {
            // Premium a tempo
            String dataScadenzaString = timeFormatter.format(dataScadenza);
            String messaggio = activity.getString(R.string.pn_premium_msg_spiegazione_3).replace("_NUM1_", String.valueOf(minutesLeft)).replace("_NUM2_", dataScadenzaString);
            messaggio = messaggio.concat(" ").concat(activity.getString(R.string.pn_premium_msg_spiegazione_2_2));
            DialogHelper.create(this, activity.getString(R.string.exp_premium_msg_title), messaggio).show();
        } else {
            // Visualizza il messaggio e pagina di Richiesta Sottoscrizione
            showPremiumDialog();
        }
    }

    // Pulsante impara a chattare
    public void bttnTutorial_Click(View v) {
        // Opens the tutorial with vaiAllaChat false, the same page bttnChat_Click opens with true
        // the first time.
        Intent i = new Intent(this, PageTutorial.class);
        i.putExtra("vaiAllaChat", false); // non si deve andare automaticamente alla chat
        startActivity(i);
    }

    // Pulsante riempi energia
    public void bttnRecharge_Click(View v){
        // Visualizza pagina di ricarica
        Intent i = new Intent(this, PageBatteria.class);
        // Same battery page as the voceBatteria menu item.
        startActivity(i);
    }

    // Pulsante comprare personalizzazione
    public void bttnCustomization_Click(View v){
        // Visualizza pagina di personalizzazione
        Intent i = new Intent(this, PagePersonalizzazione.class);
        startActivity(i);
    }

    // Pulsante comprare rimuovi ADS
    public void bttnNoAds_Click(View v) {
        // Same intent and ads section extra as the voceNoAds menu item.
        Intent i = new Intent(this, PagePotenziamenti.class);
        Bundle b = new Bundle();
        b.putString("section", "ads");
        i.putExtras(b);
        startActivity(i);
    }

    // process show / award reward
    public static void showRewardUnavailable(MainActivity context, int xpvalue) {
        // _NUM_ in the message becomes the XP amount that could not be given; the method only
        // shows a dialog and stores nothing.
        DialogHelper.create(context, context.activity.getString(R.string.fb_ricompense_eti),
                context.activity.getString(R.string.fb_ricompense_nondisponibile_messaggio).replace("_NUM_", String.valueOf(xpvalue))).show();
    }

    public static void awardXp(MainActivity context, int xpvalue) {
        // assegna il valore della ricompensa alle xp database
        int punteggioXP = PreferenceUtils.intPref(context.activity, "puntiXP", 0, Boolean.FALSE, 0);
        punteggioXP +=xpvalue;
        PreferenceUtils.intPref(context.activity, "puntiXP", 0, Boolean.TRUE, punteggioXP);
        context.xpValueView.setText(String.valueOf(punteggioXP));
        DialogHelper.create(context, context.activity.getString(R.string.fb_ricompense_eti), context.activity.getString(R.string.fb_ricompense_messaggio).replace("_NUM_", String.valueOf(xpvalue))).show();
    }


    /**
     * Registered by the message and rewards dialogs through setOnDismissListener(this).
     */
    @Override
    public final void onDismiss(DialogInterface di) {
        // nessuna azione alla chiusura del dialog
    }

    /**
     * Rebuilt on every tap: it sizes the dialog, starts the model animation, fills the XP amounts,
     * counts days since a stored first date, sets each day's label and button state, then wires
     * listeners and shows the dialog.
     */
    public void bttnRewards_Click(View v) {
        // mostra un dialog con le possibilità di ricompensa nelle prime 30 gg
        // legge data installazione nelle preferenze utente
        // calcola la data corrente

        dialog = new Dialog(activity);
        // set the custom dialog content view
        dialog.setContentView(R.layout.contentdialog_rewards);
        // set the custom dialog title bar title
        dialog.setTitle("Friends Craft");
        // set what to do when dialog is discarded
        dialog.setOnDismissListener(this);
        // contenitore principale del dialog
        LinearLayout layoutContenitore=(LinearLayout)dialog.findViewById(R.id.contenitoreRewards);
        // scala il contenitore per la dimensione dello schermo
        layoutContenitore.getLayoutParams().height = (int)(screenHeight / 1.2);
        // Both sides are the static screen size divided by 1.2, so 1080 by 2340 becomes 900 by
        // 1950.
        layoutContenitore.getLayoutParams().width = (int)(screenWidth / 1.2);
        layoutContenitore.requestLayout();
        // pulsanti dialog
        TextView lblTitolo=(TextView)dialog.findViewById(R.id.lblTitolo);
        // These lookups search the dialog's own content, so they depend on setContentView having
        // run first.
        VideoView vidAnimazione=(VideoView)dialog.findViewById(R.id.vidAnimazione);
        TextView lblEtiStore=(TextView)dialog.findViewById(R.id.lblEtiStore);
        TextView lblDescrizioneStore=(TextView)dialog.findViewById(R.id.lblDescrizioneStore);
        Button bttnStore=(Button)dialog.findViewById(R.id.bttnStore);
        
        TextView lblEtiGiorno1=(TextView)dialog.findViewById(R.id.lblEtiGiorno1);
        TextView lblEtiGiorno2=(TextView)dialog.findViewById(R.id.lblEtiGiorno2);
        TextView lblEtiGiorno3=(TextView)dialog.findViewById(R.id.lblEtiGiorno3);
        TextView lblEtiGiorno4=(TextView)dialog.findViewById(R.id.lblEtiGiorno4);
        TextView lblEtiGiorno5=(TextView)dialog.findViewById(R.id.lblEtiGiorno5);
        TextView lblEtiGiorno6=(TextView)dialog.findViewById(R.id.lblEtiGiorno6);
        TextView lblEtiGiorno7=(TextView)dialog.findViewById(R.id.lblEtiGiorno7);
        TextView lblEtiGiorno15=(TextView)dialog.findViewById(R.id.lblEtiGiorno15);
        TextView lblEtiGiorno30=(TextView)dialog.findViewById(R.id.lblEtiGiorno30);

        TextView lblGiorno1=(TextView)dialog.findViewById(R.id.lblGiorno1);
        TextView lblGiorno2=(TextView)dialog.findViewById(R.id.lblGiorno2);
        TextView lblGiorno3=(TextView)dialog.findViewById(R.id.lblGiorno3);
        TextView lblGiorno4=(TextView)dialog.findViewById(R.id.lblGiorno4);
        TextView lblGiorno5=(TextView)dialog.findViewById(R.id.lblGiorno5);
        TextView lblGiorno6=(TextView)dialog.findViewById(R.id.lblGiorno6);
        TextView lblGiorno7=(TextView)dialog.findViewById(R.id.lblGiorno7);
        TextView lblGiorno15=(TextView)dialog.findViewById(R.id.lblGiorno15);
        TextView lblGiorno30=(TextView)dialog.findViewById(R.id.lblGiorno30);
        
        Button bttnEsci=(Button)dialog.findViewById(R.id.bttnEsci);
        Button bttnGiorno1=(Button)dialog.findViewById(R.id.bttnGiorno1);
        Button bttnGiorno2=(Button)dialog.findViewById(R.id.bttnGiorno2);
        Button bttnGiorno3=(Button)dialog.findViewById(R.id.bttnGiorno3);
        Button bttnGiorno4=(Button)dialog.findViewById(R.id.bttnGiorno4);
        Button bttnGiorno5=(Button)dialog.findViewById(R.id.bttnGiorno5);
        Button bttnGiorno6=(Button)dialog.findViewById(R.id.bttnGiorno6);
        Button bttnGiorno7=(Button)dialog.findViewById(R.id.bttnGiorno7);
        Button bttnGiorno15=(Button)dialog.findViewById(R.id.bttnGiorno15);
        Button bttnGiorno30=(Button)dialog.findViewById(R.id.bttnGiorno30);

        Button bttnVideo=(Button)dialog.findViewById(R.id.bttnVideo);
        TextView lblEtiVideo=(TextView)dialog.findViewById(R.id.lblEtiVideo);
        TextView lblDescrizioneVideo=(TextView)dialog.findViewById(R.id.lblDescrizioneVideo);
        // In descrizione del video mi deve indicare il quantitativo dei punteggi XP per la pubblicità
        lblDescrizioneVideo.setText(activity.getString(R.string.fb_ricompense_video_descrizione).replace("_NUM_", String.valueOf(AppConfig.getInstance().rewardVideoXp))+"\n");

        // animazione Bot
        int modelloImmagine = PreferenceUtils.intPref(activity, "modelloImmagineBot", 1, Boolean.FALSE, 0);
        // The raw name follows the model, e.g. model 2 plays raw/model_2_animazione_flirting. The
        // error listener falls back to the model's picture, model_2.
        String path = "model_"+modelloImmagine+"_animazione_flirting";
        // Clears any background drawable and stops a running video before the new source is set.
        vidAnimazione.setBackgroundResource(0);
        if (vidAnimazione.isPlaying()) {
            vidAnimazione.stopPlayback();
        }

        // An android.resource URI addresses a raw resource by package and name, so a file with
        // exactly this name must exist under res/raw for each model.
        vidAnimazione.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/" + path));
        vidAnimazione.start();

        // listener di preparazione e di errore del video
        vidAnimazione.setOnPreparedListener(new VideoLoopPreparedListener());
        vidAnimazione.setOnErrorListener(new ModelAnimationVideoErrorListener(this, vidAnimazione, "model_"+modelloImmagine));

        // Store gets this activity through OpenPotenziamentiClickListener; Exit uses a
        // DismissClickListener built without arguments.
        bttnStore.setOnClickListener(new OpenPotenziamentiClickListener(this));
        bttnEsci.setOnClickListener(new DismissClickListener());
        
        // Days 1 to 6 share one configured amount, while days 7, 15 and 30 each read their own
        // field; each label reads as a plus sign, the number and XP.
        lblGiorno1.setText("+"+String.valueOf(AppConfig.getInstance().rewardFirst6DaysXp)+" XP");
        lblGiorno2.setText("+"+String.valueOf(AppConfig.getInstance().rewardFirst6DaysXp)+" XP");
        lblGiorno3.setText("+"+String.valueOf(AppConfig.getInstance().rewardFirst6DaysXp)+" XP");
        lblGiorno4.setText("+"+String.valueOf(AppConfig.getInstance().rewardFirst6DaysXp)+" XP");
        lblGiorno5.setText("+"+String.valueOf(AppConfig.getInstance().rewardFirst6DaysXp)+" XP");
        lblGiorno6.setText("+"+String.valueOf(AppConfig.getInstance().rewardFirst6DaysXp)+" XP");
        lblGiorno7.setText("+"+String.valueOf(AppConfig.getInstance().rewardDay7Xp)+" XP");
        lblGiorno15.setText("+"+String.valueOf(AppConfig.getInstance().rewardDay15Xp)+" XP");
        lblGiorno30.setText("+"+String.valueOf(AppConfig.getInstance().rewardDay30Xp)+" XP");

        // calcola data corrente e data installazione
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyyMMdd");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.MONTH counts from 0, hence the +1; month and day are zero-padded so the string
        // matches yyyyMMdd, for example month index 2 and day 5 become 03 and 05.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        String dataAttuale_str = Integer.toString(cal.get(Calendar.YEAR)) + String.format("%02d", month) + String.format("%02d", day);

        // store installation date in preferences (if not already)
        String dataInstallazione_str= PreferenceUtils.stringPref(activity, "dataInstallazione", "", Boolean.FALSE, "");
        // The first time this dialog opens, today is saved as the start date, so the day count
        // starts from that first opening.
        if(dataInstallazione_str.equals("")) { PreferenceUtils.stringPref(activity, "dataInstallazione", "", Boolean.TRUE, dataAttuale_str); dataInstallazione_str= dataAttuale_str; }
        // Both strings parse to the start of their day, so the difference counts calendar days
        // whatever time the dialog opens.
        BaseDateTime DataInstallazione = formatter.parseDateTime(dataInstallazione_str);
        BaseDateTime DataAttuale = formatter.parseDateTime( dataAttuale_str);

        // calcola il numero di giorni trascorsi dalla prima installazione
        Days d = Days.ZERO;
        DurationFieldType fieldType = DurationFieldType.days();
        Chronology chronology = DataInstallazione.getChronology();
        // The ISO chronology in the default zone is used only if the parsed date reports none.
        if (chronology == null) {
            chronology = ISOChronology.getInstance(DateTimeZone.getDefault());
        }
        // Returns whole days from the start date to today, so a start 20 days back gives 20; a
        // saved date in the future gives a negative count, which unlocks no day below.
        int diffInDays = fieldType.getField(chronology).getDifference(DataAttuale.getMillis(), DataInstallazione.getMillis());
        // The switch keeps shared Days instances for the two int extremes and for 0 to 7. Any
        // other count gets Days.days(diffInDays).
        switch (diffInDays) {
            case Integer.MIN_VALUE:
                d = Days.MIN_VALUE;
                break;
            case Integer.MAX_VALUE:
                d = Days.MAX_VALUE;
                break;
            default:
                switch (diffInDays) {
                    case 0:
                        d = Days.ZERO;
                        break;
                    case 1:
                        d = Days.ONE;
                        break;
                    case 2:
                        d = Days.TWO;
                        break;
                    case 3:
                        d = Days.THREE;
                        break;
                    case 4:
                        d = Days.FOUR;
                        break;
                    case 5:
                        d = Days.FIVE;
                        break;
                    case 6:
                        d = Days.SIX;
                        break;
                    case 7:
                        d = Days.SEVEN;
                        break;
                    default:
                        d = Days.days(diffInDays);
                        break;
                }
        }

        // Each day N has three states: claimable when at least N days passed and RewardDN is
        // false, which appends the redeem label; claimed when RewardDN is true, which shows the
        // first marker and hides the button; otherwise not yet due, with the second marker. With 3
        // days passed and nothing claimed, days 1 to 3 are claimable and the rest wait.
        String rewardActive;
        // scrive i messaggi su ogni pulsante
        // in base ai giorni trascorsi dall'installazione e alle ricompense già riscattate
        if (d.getDays() >= 1 && (!PreferenceUtils.boolPref(activity, "RewardD1", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD1", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                // INVISIBLE hides the button but keeps its space, so the rows do not shift.
                bttnGiorno1.setVisibility(View.INVISIBLE);
            } else {
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno1.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 1" + rewardActive);

        if (d.getDays() >= 2 && (!PreferenceUtils.boolPref(activity, "RewardD2", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD2", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                bttnGiorno2.setVisibility(View.INVISIBLE);
            } else {
                // A day not yet due keeps its button visible; the listener wired at the end
                // receives the day count for that case.
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno2.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 2" + rewardActive);

        if (d.getDays() >= 3 && (!PreferenceUtils.boolPref(activity, "RewardD3", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD3", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                bttnGiorno3.setVisibility(View.INVISIBLE);
            } else {
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno3.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 3" + rewardActive);
        
        if (d.getDays() >= 4 && (!PreferenceUtils.boolPref(activity, "RewardD4", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD4", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                bttnGiorno4.setVisibility(View.INVISIBLE);
            } else {
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno4.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 4" + rewardActive);

        if (d.getDays() >= 5 && (!PreferenceUtils.boolPref(activity, "RewardD5", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD5", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                bttnGiorno5.setVisibility(View.INVISIBLE);
            } else {
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno5.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 5" + rewardActive);

        if (d.getDays() >= 6 && (!PreferenceUtils.boolPref(activity, "RewardD6", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD6", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                bttnGiorno6.setVisibility(View.INVISIBLE);
            } else {
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno6.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 6" + rewardActive);

        if (d.getDays() >= 7 && (!PreferenceUtils.boolPref(activity, "RewardD7", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD7", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                bttnGiorno7.setVisibility(View.INVISIBLE);
            } else {
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno7.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 7" + rewardActive);

        // Days 8 to 14 have no reward of their own; this one unlocks once the count reaches 15.
        if (d.getDays() >= 15 && (!PreferenceUtils.boolPref(activity, "RewardD15", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD15", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                bttnGiorno15.setVisibility(View.INVISIBLE);
            } else {
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno15.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 15" + rewardActive);

        // The last reward, unlocked once the count reaches 30; later counts keep it claimable
        // until RewardD30 is set.
        if (d.getDays() >= 30 && (!PreferenceUtils.boolPref(activity, "RewardD30", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE))) {
            rewardActive = " - " + activity.getString(R.string.fb_ricompense_riscatta_eti);
        } else {
            if (PreferenceUtils.boolPref(activity, "RewardD30", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE)) {
                rewardActive = " \ud83c\udf89 ";
                bttnGiorno30.setVisibility(View.INVISIBLE);
            } else {
                rewardActive = " \u23f0 ";
            }
        }
        lblEtiGiorno30.setText(activity.getString(R.string.fb_ricompense_giorno_eti) + " 30" + rewardActive);

        // Segnala che il video non è disponibile con connessione disattivata
        boolean isConnected = false;
        // activity is set in onCreate; any exception from the network lookup leaves isConnected
        // false, the offline case.
        if (activity != null) {
            ConnectivityManager conMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                NetworkInfo info = conMgr.getActiveNetworkInfo();
                // Unlike the message menu item, only a fully connected network counts here, not
                // one still connecting.
                isConnected = info != null && info.isConnected();
            } catch (Exception e) {
                // in caso di errore si considera offline
            }
        }
        if (!isConnected) {
            // The fixed English text replaces the XP description, but the video button still gets
            // its listener below.
            lblDescrizioneVideo.setText("video reward not available while you are offline"); // disattiva
        }

        // impostazione handler sui pulsanti
        bttnVideo.setOnClickListener(new RewardVideoClickListener(this));
        // Every day listener gets the same d.getDays() the labels above were built from, plus its own
        // label and button.
        bttnGiorno1.setOnClickListener(new RewardDay1ClickListener(this, d.getDays(),lblEtiGiorno1,bttnGiorno1));
        bttnGiorno2.setOnClickListener(new RewardDay2ClickListener(this, d.getDays(),lblEtiGiorno2,bttnGiorno2));
        bttnGiorno3.setOnClickListener(new RewardDay3ClickListener(this, d.getDays(),lblEtiGiorno3,bttnGiorno3));
        bttnGiorno4.setOnClickListener(new RewardDay4ClickListener(this, d.getDays(),lblEtiGiorno4,bttnGiorno4));
        bttnGiorno5.setOnClickListener(new RewardDay5ClickListener(this, d.getDays(),lblEtiGiorno5,bttnGiorno5));
        bttnGiorno6.setOnClickListener(new RewardDay6ClickListener(this, d.getDays(),lblEtiGiorno6,bttnGiorno6));
        bttnGiorno7.setOnClickListener(new RewardDay7ClickListener(this, d.getDays(),lblEtiGiorno7,bttnGiorno7));
        bttnGiorno15.setOnClickListener(new RewardDay15ClickListener(this, d.getDays(),lblEtiGiorno15,bttnGiorno15));
        bttnGiorno30.setOnClickListener(new RewardDay30ClickListener(this, d.getDays(),lblEtiGiorno30,bttnGiorno30));
        // Shown only after every listener is set, so no button is visible without its handler.
        dialog.show();

    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Builds a non-cancelable dialog from exp_dialog_premium. The local dialog shadows the static
     * field, which stays unchanged, and both button listeners get it directly.
     */
    public final void showPremiumDialog() {
        // Presentazione versione premium
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        // initializing dialog layout using we layout xml file
        LayoutInflater inflater = getLayoutInflater();
        // Inflating with a null parent means the root's XML layout params are not applied; the
        // builder places the view itself.
        View subscriptionDialogLayout = inflater.inflate(R.layout.exp_dialog_premium, null);
        builder.setView(subscriptionDialogLayout);
        // Ottiene l'oggetto dialog vero e proprio
        AlertDialog dialog = builder.create();
        // Visualizza il messaggio
        dialog.show();

        // Handlers pulsanti dialog
        Button bttnSubscription = subscriptionDialogLayout.findViewById(R.id.bttnSubscription);
        // Buttons are found in the inflated view, which holds them whether or not the dialog has
        // been shown.
        Button bttnNo = subscriptionDialogLayout.findViewById(R.id.bttnNo);

        // Subscribe passes this activity and the dialog to SubscriptionCheckClickListener; No
        // passes the same dialog to DismissDialogClickListener.
        bttnSubscription.setOnClickListener(new SubscriptionCheckClickListener(this, dialog));
        bttnNo.setOnClickListener(new DismissDialogClickListener(dialog));
    }
}
