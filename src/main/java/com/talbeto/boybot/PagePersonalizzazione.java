/*
 * Drives the droid personalisation screen: names, sound variants for each emotion, touch animation
 * and sound, language, notifications, TTS engine and the model image. onCreate loads saved
 * preferences into the spinners and the matching *Selection fields. Spinner listeners keep those
 * fields current and preview the choice through the shared mediaPlayer or touchVideoView. The
 * static showModelsDialog builds a 20-model grid priced in XP and reports back through
 * ModelPickerCallback, and playModelVideo plays the chosen animation for the current model.
 * saveSettings writes the fields back, applies the language and notification choices and returns
 * to MainActivity.
 */
package com.talbeto.boybot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talbeto.boybot.model.droid.AnimationCatalog;
import com.talbeto.boybot.model.droid.SoundCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.account.AppConfig;
import app.account.AudioLoopPreparedListener;
import app.account.BaseLocalizedActivity;
import app.account.LocaleUtils;
import app.account.PersonalizationVideoErrorListener;
import app.account.ReleaseOnCompletionListener;
import app.listadapter.ModelListAdapter;
import util.ResourceHelper;

public class PagePersonalizzazione extends BaseLocalizedActivity {

    /**
     * Set to this in onCreate and used as the Context for preference reads, resource lookups and
     * players, so it is null until onCreate runs.
     */
    public PagePersonalizzazione activity;
    /**
     * One player shared by playSoundEffect and the touch-sound spinner: a new preview stops and
     * releases the previous one only if it is still playing, and a completion listener is attached
     * to each new player.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Display size in pixels, read once in onCreate to size the square touch preview.
     */
    public int screenWidth, screenHeight;
    public Button changeModelButton;
    public TextView modelIdLabel;
    public TextView modelDescriptionView;
    public VideoView touchVideoView;
    /**
     * Full animation list from AnimationCatalog; selectableModels keeps only entries that are
     * available and unlocked, and touchAnimationSpinner positions and playModelVideo indexes refer
     * to selectableModels, not to allModels.
     */
    public ArrayList<com.talbeto.boybot.model.droid.AnimationItem> allModels;
    public ArrayList<com.talbeto.boybot.model.droid.AnimationItem> selectableModels;
    /**
     * Touch sounds in catalog order; spinner positions index this list directly, one slot per
     * entry whether playable or not.
     */
    public ArrayList<com.talbeto.boybot.model.droid.SoundItem> touchSounds;
    /**
     * Raw resource name of the last started touch video; empty means no video has been started,
     * which onResume and onStop check before using touchVideoView.
     */
    public String currentVideoResource = "";
    public EditText droidNameField;
    public EditText userNameField;
    /**
     * Model chosen in the picker during this visit; 0 means none yet, in which case the saved
     * modelloImmagineBot preference is used.
     */
    public int selectedModel = 0;
    public static int defaultFlag = 1;
    public Spinner laughSpinner, cryingSpinner, kissSpinner, iloveyouSpinner, helloSpinner, okSpinner, touchAnimationSpinner, touchSoundSpinner;
    /**
     * Current spinner positions, loaded from preferences in onCreate and written back by
     * saveSettings; the sound listeners compare new positions against them to skip replaying the
     * same choice.
     */
    public int laughSelection = 0, cryingSelection = 0, kissSelection = 0, iloveyouSelection = 0, helloSelection = 0, okSelection = 0, touchAnimationSelection = 0, touchSoundSelection = 0;

    /**
     * Mostra il dialog di selezione modello
     */
    public static void showModelsDialog(final ModelPickerCallback modelPickerCallback, final BaseLocalizedActivity activity, int attuale) {
        // Builds an XP balance label, a three-column grid of models 1 to 20 with their cost, and
        // buttons for a reward video, the store, closing and saving; attuale replaces the saved
        // model as the pre-selected one when it is positive.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        View dialogLayout = activity.getLayoutInflater().inflate(R.layout.contentdialog_models, null);
        // Balance comes from puntiXP with default 0; in unlimited mode the label shows a notice
        // instead of the number.
        int expBalance = PreferenceUtils.intPref(activity, "puntiXP", 0, false, 0);

        TextView xpLabel = (TextView) dialogLayout.findViewById(R.id.lblValoreXP);
        if (PreferenceUtils.isUnlimited(activity)) {
            xpLabel.setText(activity.getString(R.string.exp_warning_unlimited));
        } else {
            xpLabel.setText(String.valueOf(expBalance));
        }
        builder.setView(dialogLayout);
        // Created before the grid is filled so the same dialog instance can be handed to the close
        // and save listeners below.
        AlertDialog dialog = builder.create();

        RecyclerView modelsRecyclerView = (RecyclerView) dialogLayout.findViewById(R.id.recyModels);
        LinearLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        modelsRecyclerView.setLayoutManager(layoutManager);

        // Pre-selection is the saved modelloImmagineBot (default 1) unless attuale is above 0;
        // attuale 0 keeps the saved model and attuale 5 marks model 5.
        int selectedModelId = PreferenceUtils.intPref(activity, "modelloImmagineBot", 1, false, 0);
        if (attuale > 0) selectedModelId = attuale;
        ArrayList<Integer> ownedModels = PreferenceUtils.unlockedModelIds(activity);

        ArrayList<Integer> lockedModels = AppConfig.getInstance().premiumModelIds;
        int modelCost = AppConfig.getInstance().modelCostModifications;
        ArrayList<ModelListAdapter.ModelItem> items = new ArrayList<ModelListAdapter.ModelItem>();
        // Model ids run from 1 to 20 inclusive and map to drawables model_1 to model_20, the same
        // count that fills _NUM2_ in the description set in onCreate.
        for (int i = 1; i <= 20; ++i) {
            String modelDrawableName = "model_" + i;
            final Drawable modelImage = ContextCompat.getDrawable(activity, ResourceHelper.getDrawableId(activity, modelDrawableName));
            boolean isCurrent = i == selectedModelId;
            int curModelCost = 0;
            // Model 1, and every model in unlimited mode, always costs 0. Example with
            // modelCostModifications 50, owned [3] and premium [4, 5]: model 3 costs 0, model 4
            // costs 999999 and model 6 costs 50.
            if (i != 1 && !PreferenceUtils.isUnlimited(activity)) {
                // Owned models are free; otherwise the standard cost applies, unless the model is premium-only
                curModelCost = modelCost;
                for (Integer owned : ownedModels) {
                    if (i == owned.intValue()) {
                        curModelCost = 0;
                        break;
                    }
                }
                // The premium search runs only when the model is not owned, so an owned premium
                // model keeps cost 0.
                if (curModelCost != 0) {
                    for (Integer locked : lockedModels) {
                        if (i == locked.intValue()) {
                            curModelCost = 999999;
                            break;
                        }
                    }
                }
            } else {
                curModelCost = 0;
            }
            // 999999 is the premium marker and is shown with the premium string; any other cost is
            // shown as a number followed by XP, e.g. 50XP or 0XP.
            String priceLabel = (curModelCost == 999999) ? activity.getString(R.string.exp_premium_eti_0) : curModelCost + "XP";
            // Each item carries the id, a "Model N" title, the price label, the image, the
            // pre-selected flag and the numeric cost.
            ModelListAdapter.ModelItem mi = new ModelListAdapter.ModelItem(i, "Model " + i, priceLabel, modelImage, isCurrent, curModelCost);
            items.add(mi);
        }
        ModelListAdapter modelListAdapter = new ModelListAdapter(new ViewActivityHolder(dialogLayout, activity));
        modelsRecyclerView.setAdapter(modelListAdapter);
        // The items are assigned after setAdapter. selectedItem is set to the first item flagged
        // current. If the saved id is outside 1 to 20, no item is flagged and this loop sets
        // nothing.
        modelListAdapter.items = items;
        for (ModelListAdapter.ModelItem item : items) {
            if (item.selected) {
                modelListAdapter.selectedItem = item;
                break;
            }
        }
        // The dialog is shown before the button listeners are attached. XpLabelCallback gets the
        // caller's callback and this dialog's layout for the reward-video button.
        dialog.show();
        XpLabelCallback expLabelCallback = new XpLabelCallback(modelPickerCallback, activity, dialogLayout);
        ((Button) dialogLayout.findViewById(R.id.bttnVideo)).setOnClickListener(new PersonalizationOpenClickListener(activity, expLabelCallback));
        ((Button) dialogLayout.findViewById(R.id.bttnStore)).setOnClickListener(new PowerUpsClickListener(activity));
        ((Button) dialogLayout.findViewById(R.id.bttnChiudi)).setOnClickListener(new DialogDismissClickListener(dialog));
        ((Button) dialogLayout.findViewById(R.id.bttnSalva)).setOnClickListener(new ModelSaveClickListener(modelListAdapter, activity, dialogLayout, modelPickerCallback, dialog));
    }

    public static void playModelVideo(PagePersonalizzazione activity, int animationIndex) {
        // The index is stored before anything can fail, so saveSettings writes the last requested
        // animation, including replays started from ModelPickerCallbackImpl.
        activity.touchAnimationSelection = animationIndex;

        // animationIndex indexes the filtered selectableModels, matching touchAnimationSpinner
        // positions; an index outside its size throws.
        com.talbeto.boybot.model.droid.AnimationItem animationEntry = activity.selectableModels.get(animationIndex);
        // The model is resolved the same way as in showModelsDialog: saved modelloImmagineBot
        // (default 1) unless selectedModel is positive. With selectedModel 7 and animation name X,
        // the resources are model_7_X for the video and model_7 for the error listener.
        int currentModel = PreferenceUtils.intPref(activity, "modelloImmagineBot", 1, false, 0);
        if (activity.selectedModel > 0) currentModel = activity.selectedModel;

        String animationResourceName = "model_" + currentModel + "_" + animationEntry.animationName;
        String modelResourceName = "model_" + currentModel;
        // Clears the background resource and stops any playing video before the new URI is set.
        activity.touchVideoView.setBackgroundResource(0);
        if (activity.touchVideoView.isPlaying()) {
            activity.touchVideoView.stopPlayback();
        }
        Uri videoUri = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/" + animationResourceName);
        activity.currentVideoResource = animationResourceName;
        activity.touchVideoView.setVideoURI(videoUri);
        activity.touchVideoView.start();
        // The prepared and error listeners are attached after start(); the error listener receives
        // the still-image name model_N for this model.
        activity.touchVideoView.setOnPreparedListener(new AudioLoopPreparedListener());
        activity.touchVideoView.setOnErrorListener(new PersonalizationVideoErrorListener(activity, modelResourceName));
    }

    /**
     * Offre il reward per l'esperienza (per vedere un video)
     */
    public static void showRewardVideoDialog(Activity activity, final ModelPickerCallback callback) {
        // Yes/no confirmation: only the positive button acts, passing the activity and callback to
        // ExperienceRewardClickListener, while No or cancelling just closes the dialog.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.video_reward_msg));
        builder.setTitle(activity.getString(R.string.video_reward_titolo));
        builder.setCancelable(true);
        builder.setNegativeButton(activity.getString(R.string.pulsante_no), null);
        builder.setPositiveButton(activity.getString(R.string.pulsante_si), new ExperienceRewardClickListener(activity, callback));
        builder.create().show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_personalizzazione);
        // Must be assigned before any later line uses activity as a Context, including the
        // preference reads and adapter construction below.
        activity = this;

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        String titolo = activity.getString(R.string.pulsante_customization);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        // The title is wrapped in an HTML font tag; masking keeps the low 24 bits of the colour,
        // so opaque white 0xFFFFFFFF becomes #FFFFFF.
        actionBar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + titolo + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        LinearLayout coverLayout = (LinearLayout) findViewById(R.id.layoutImgTocco);
        // The touch preview is a square whose side is the shorter screen side divided by 1.6; for
        // 1080x1920 that gives 1080/1.6 = 675 px.
        int finalWidth = screenWidth > screenHeight ? screenHeight : screenWidth;
        finalWidth = (int)(finalWidth/1.6);
        coverLayout.getLayoutParams().width = finalWidth;
        coverLayout.getLayoutParams().height = finalWidth;
        coverLayout.requestLayout();

        // Empty lists for now; both are replaced by catalog lists further down in onCreate.
        allModels = new ArrayList<>();
        touchSounds = new ArrayList<>();

        TextView droidNamePrompt = (TextView) findViewById(R.id.custom_nomedroide_titolo);
        droidNameField = (EditText) findViewById(R.id.txtNomeDroide);
        TextView userNamePrompt = (TextView) findViewById(R.id.custom_tuonome_titolo);
        userNameField = (EditText) findViewById(R.id.txtTuoNome);
        TextView laughLabel = (TextView) findViewById(R.id.personalizzazione_risata_titolo);
        laughSpinner = (Spinner) findViewById(R.id.spinnerRisata);
        TextView cryingLabel = (TextView) findViewById(R.id.personalizzazione_pianto_titolo);
        cryingSpinner = (Spinner) findViewById(R.id.spinnerPianto);
        TextView kissLabel = (TextView) findViewById(R.id.personalizzazione_bacio_titolo);
        kissSpinner = (Spinner) findViewById(R.id.spinnerBacio);
        TextView iloveyouLabel = (TextView) findViewById(R.id.personalizzazione_iloveyou_titolo);
        iloveyouSpinner = (Spinner) findViewById(R.id.spinnerIloveyou);
        TextView helloLabel = (TextView) findViewById(R.id.personalizzazione_hello_titolo);
        helloSpinner = (Spinner) findViewById(R.id.spinnerHello);
        TextView okLabel = (TextView) findViewById(R.id.personalizzazione_ok_titolo);
        okSpinner = (Spinner) findViewById(R.id.spinnerOK);
        TextView touchLabel = (TextView) findViewById(R.id.personalizzazione_tocco_titolo);
        touchVideoView = (VideoView) findViewById(R.id.vidAnimazioneTocco);
        touchAnimationSpinner = (Spinner) findViewById(R.id.spinnerToccoAnimazione);
        touchSoundSpinner = (Spinner) findViewById(R.id.spinnerToccoSuono);
        Button saveButton = (Button) findViewById(R.id.bttnSalva);
        changeModelButton = (Button) findViewById(R.id.bttnChangeModel);
        modelDescriptionView = (TextView) findViewById(R.id.custom_immaginedroide_descrizione);
        // Each emotion spinner previews a variant only when the position differs from the stored
        // one, then stores it as the value saveSettings will write.
        laughSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                playSoundEffect(i, laughSelection, "risata");
                laughSelection = i;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        cryingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                playSoundEffect(i, cryingSelection, "pianto");
                cryingSelection = i;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        kissSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                playSoundEffect(i, kissSelection, "bacio");
                kissSelection = i;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        iloveyouSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                playSoundEffect(i, iloveyouSelection, "iloveyou");
                iloveyouSelection = i;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        helloSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                playSoundEffect(i, helloSelection, "hello");
                helloSelection = i;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        okSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                playSoundEffect(i, okSelection, "ok");
                okSelection = i;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The touch animation position is stored inside playModelVideo, which also starts the
        // matching video.
        touchAnimationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                playModelVideo(PagePersonalizzazione.this, i);
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        touchSoundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 and reselecting the stored position only record the index without
                // playing; any other position stops a preview that is still playing and plays the
                // raw resource named by that sound's soundKey.
                int previousSelection = touchSoundSelection;
                if (i == 0) {
                    touchSoundSelection = i;
                    return;
                }
                if (i == previousSelection) {
                    touchSoundSelection = i;
                    return;
                }
                // Exceptions from stopping or releasing the old player are swallowed so the new
                // preview still starts.
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                } catch (Exception ignored) {
                }
                touchSoundSelection = i;
                com.talbeto.boybot.model.droid.SoundItem selectedSound = touchSounds.get(i);
                // The player is created from the raw id looked up by soundKey, and a completion
                // listener is attached before start.
                mediaPlayer = MediaPlayer.create(activity, ResourceHelper.getRawId(activity, selectedSound.soundKey));
                mediaPlayer.setOnCompletionListener(new ReleaseOnCompletionListener());
                mediaPlayer.start();
                touchSoundSelection = i;
            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Name defaults: BoyBot for the droid and an empty string for the user.
        droidNameField.setText(PreferenceUtils.stringPref(activity, "Droide_Nome", "BoyBot", false, ""));
        userNameField.setText(PreferenceUtils.stringPref(activity, "Utente_Nome", "", false, ""));

        // Each saved index (default 0) is copied into its *Selection field before setSelection, so
        // a listener callback that reports the same position plays nothing.
        int selSpeciality = PreferenceUtils.intPref(activity, "customBacio", 0, false, 0);
        kissSelection = selSpeciality;
        kissSpinner.setSelection(selSpeciality);
        selSpeciality = PreferenceUtils.intPref(activity, "customPianto", 0, false, 0);
        cryingSelection = selSpeciality;
        cryingSpinner.setSelection(selSpeciality);
        selSpeciality = PreferenceUtils.intPref(activity, "customIloveyou", 0, false, 0);
        iloveyouSelection = selSpeciality;
        iloveyouSpinner.setSelection(selSpeciality);
        selSpeciality = PreferenceUtils.intPref(activity, "customRisata", 0, false, 0);
        laughSelection = selSpeciality;
        laughSpinner.setSelection(selSpeciality);
        selSpeciality = PreferenceUtils.intPref(activity, "customHello", 0, false, 0);
        helloSelection = selSpeciality;
        laughSpinner.setSelection(selSpeciality);
        selSpeciality = PreferenceUtils.intPref(activity, "customOK", 0, false, 0);
        okSelection = selSpeciality;
        laughSpinner.setSelection(selSpeciality);
        selSpeciality = PreferenceUtils.intPref(activity, "customToccoSuono", 0, false, 0);
        touchSoundSelection = selSpeciality;
        touchSoundSpinner.setSelection(selSpeciality);

        Spinner languageSpinner = (Spinner) findViewById(R.id.comboLingua);
        // The language spinner lists the display names from LocaleUtils.languageNames in HashMap
        // value order; saveSettings maps the chosen name back to its code.
        HashMap<String, String> languageMap = LocaleUtils.languageNames;
        Object[] languageValues = languageMap.values().toArray();
        String[] languageList = Arrays.copyOf(languageValues, languageValues.length, String[].class);
        ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, languageList);
        languageSpinner.setAdapter(languageAdapter);

        // The current language code is mapped to its display name, and an unknown code falls back
        // to English; if no entry matches ignoring case, the spinner stays at position 0.
        String currentLanguage = languageMap.get(LocaleUtils.getCurrentLanguage(activity));
        if (currentLanguage == null) {
            currentLanguage = "English";
        }

        for (int idx = 0; idx < languageAdapter.getCount(); idx++) {
            if (languageAdapter.getItem(idx) != null) {
                String languageValue = languageAdapter.getItem(idx);
                if (languageValue.equalsIgnoreCase(currentLanguage)) {
                    languageSpinner.setSelection(idx);
                    break;
                }
            }
        }
        CheckBox notificationsCheckBox = (CheckBox) findViewById(R.id.chkbxNotifiche);
        // The checkbox can be used only when privacyConsensoDati is 0, in which case it shows
        // receiveNotifications (default true); any other value, including the default 1, leaves it
        // unchecked and disabled.
        int dataPrivacyValue = PreferenceUtils.intPref(activity, "privacyConsensoDati", 1, false, 0);
        if (dataPrivacyValue == 0) {
            boolean receiveNotifications = PreferenceUtils.boolPref(activity, "receiveNotifications", true, false, true);
            notificationsCheckBox.setChecked(receiveNotifications);
            notificationsCheckBox.setEnabled(true);
        } else {
            notificationsCheckBox.setChecked(false);
            notificationsCheckBox.setEnabled(false);
        }

        Spinner ttsSpinner = (Spinner) findViewById(R.id.comboTTS);
        // Two engine names are offered; the saved engineTTS (default Google TTS) is matched
        // ignoring case, and with no match the spinner keeps position 0.
        String[] ttsEngines = {"Google TTS", "Default"};
        ArrayAdapter<String> ttsAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, ttsEngines);
        ttsSpinner.setAdapter(ttsAdapter);
        String selectedEngine = PreferenceUtils.stringPref(activity, "engineTTS", "Google TTS", false, "");

        for (int i = 0; i < ttsEngines.length; i++) {
            if (ttsAdapter.getItem(i) != null) {
                String engine = ttsAdapter.getItem(i);
                if (engine.equalsIgnoreCase(selectedEngine)) {
                    ttsSpinner.setSelection(i);
                    break;
                }
            }
        }

        // Animazioni
        allModels = AnimationCatalog.buildAnimationList(activity, false);
        // Only available and unlocked animations are kept, and the labels follow that filtered
        // order, so spinner position p is selectableModels index p.
        selectableModels = new ArrayList<com.talbeto.boybot.model.droid.AnimationItem>();
        for (com.talbeto.boybot.model.droid.AnimationItem entry : allModels) {
            if (entry.available && AnimationCatalog.isUnlocked(entry.animation)) {
                this.selectableModels.add(entry);
            }
        }
        String[] animationLabels = new String[this.selectableModels.size()];
        int labelIndex = 0;
        for (com.talbeto.boybot.model.droid.AnimationItem entry : this.selectableModels) {
            animationLabels[labelIndex++] = entry.label;
        }
        ArrayAdapter<String> animationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, animationLabels);
        touchAnimationSpinner.setAdapter(animationAdapter);
        // touchAnimationSelection is set before setSelection; the resulting spinner callback runs
        // playModelVideo, which starts the preview video.
        selSpeciality = AnimationCatalog.resolveCustomIndex(activity);
        touchAnimationSelection = selSpeciality;
        touchAnimationSpinner.setSelection(selSpeciality);

        // Suoni
        touchSounds = SoundCatalog.buildSoundList(activity, false);
        // The label array has one slot per catalog sound so that positions line up with
        // touchSounds; slots for sounds that are not playable are left null.
        String[] soundLabels = new String[touchSounds.size()];
        labelIndex = 0;
        for (com.talbeto.boybot.model.droid.SoundItem sound : touchSounds) {
            if (sound.playable)
                soundLabels[labelIndex] = sound.label;
            labelIndex++;
        }

        ArrayAdapter<String> soundAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, soundLabels);
        touchSoundSpinner.setAdapter(soundAdapter);
        // Applied after the adapter is set; because touchSoundSelection already holds this index,
        // the matching callback returns without playing.
        touchSoundSpinner.setSelection(touchSoundSelection);

        // Altri suoni droide
        String[] laughSoundLabels = new String[]{
                activity.getString(R.string.personalizzazione_risata_titolo) + " 1",
                activity.getString(R.string.personalizzazione_risata_titolo) + " 2",
                activity.getString(R.string.personalizzazione_risata_titolo) + " 3"
        };
        // Each emotion offers three variants labelled with its title plus 1 to 3; position p plays
        // suoni_<category>_<p+1> through playSoundEffect, e.g. laugh position 2 plays
        // suoni_risata_3.
        ArrayAdapter<String> laughAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, laughSoundLabels);
        laughSpinner.setAdapter(laughAdapter);
        laughSpinner.setSelection(laughSelection);

        String[] cryingSoundLabels = new String[]{
                activity.getString(R.string.personalizzazione_pianto_titolo) + " 1",
                activity.getString(R.string.personalizzazione_pianto_titolo) + " 2",
                activity.getString(R.string.personalizzazione_pianto_titolo) + " 3"
        };
        ArrayAdapter<String> cryingAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, cryingSoundLabels);
        cryingSpinner.setAdapter(cryingAdapter);
        cryingSpinner.setSelection(cryingSelection);

        String[] kissSoundLabels = new String[]{
                activity.getString(R.string.personalizzazione_bacio_titolo) + " 1",
                activity.getString(R.string.personalizzazione_bacio_titolo) + " 2",
                activity.getString(R.string.personalizzazione_bacio_titolo) + " 3"
        };
        ArrayAdapter<String> kissAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, kissSoundLabels);
        kissSpinner.setAdapter(kissAdapter);
        kissSpinner.setSelection(kissSelection);

        String[] iloveYouSoundLabels = new String[]{
                activity.getString(R.string.personalizzazione_iloveyou_titolo) + " 1",
                activity.getString(R.string.personalizzazione_iloveyou_titolo) + " 2",
                activity.getString(R.string.personalizzazione_iloveyou_titolo) + " 3"
        };
        ArrayAdapter<String> iloveYouAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, iloveYouSoundLabels);
        iloveyouSpinner.setAdapter(iloveYouAdapter);
        iloveyouSpinner.setSelection(iloveyouSelection);

        String[] helloSoundLabels = new String[]{
                activity.getString(R.string.personalizzazione_hello_titolo) + " 1",
                activity.getString(R.string.personalizzazione_hello_titolo) + " 2",
                activity.getString(R.string.personalizzazione_hello_titolo) + " 3"
        };
        ArrayAdapter<String> helloAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, helloSoundLabels);
        helloSpinner.setAdapter(helloAdapter);
        helloSpinner.setSelection(helloSelection);

        String[] okSoundLabels = new String[]{
                activity.getString(R.string.personalizzazione_ok_titolo) + " 1",
                activity.getString(R.string.personalizzazione_ok_titolo) + " 2",
                activity.getString(R.string.personalizzazione_ok_titolo) + " 3"
        };
        ArrayAdapter<String> okAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, okSoundLabels);
        okSpinner.setAdapter(okAdapter);
        okSpinner.setSelection(okSelection);



        // Fills this page's XP label with the same balance or unlimited notice the picker dialog
        // shows.
        updateXpLabel();
        ((Button) findViewById(R.id.bttnSalva)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication app = (MyApplication) getApplication();
                // Saving goes through the app's interstitial, with a PersonalizationAdCallback
                // bound to this activity.
                app.showInterstitial(PagePersonalizzazione.this, new PersonalizationAdCallback(PagePersonalizzazione.this));
            }
        });

        ((Button) findViewById(R.id.bttnInstallTTS)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the store listing for the Google TTS engine through a market URI;
                // startActivity throws ActivityNotFoundException if no app handles it.
                intent.setData(Uri.parse("market://details?id=com.google.android.tts"));
                startActivity(intent);
            }
        });
        ((Button) findViewById(R.id.bttnSettingsTTS)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent();

                // Opens the system TTS settings screen in a new task.
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // At startup the image and label show the saved model (default 1); selectedModel stays 0
        // until the picker returns a pick.
        int modelId = PreferenceUtils.intPref(activity, "modelloImmagineBot", 1, false, 0);
        ImageView modelImageView = (ImageView)findViewById(R.id.imgHackBot);
        String modelResourceName = "model_" + modelId;
        int modelDrawableId = ResourceHelper.getDrawableId(activity, modelResourceName);
        modelResourceName = "model_" + modelId;
        ResourceHelper.getDrawableId(activity, modelResourceName);
        final Drawable modelImage = ContextCompat.getDrawable(this, modelDrawableId);
        modelImageView.setImageDrawable(modelImage);

        modelIdLabel = (TextView)findViewById(R.id.modelloId);
        modelIdLabel.setText("(Model "+modelId+")");
        // The description placeholders are filled in: _NUM1_ with the per-model XP cost and _NUM2_
        // with the model count 20.
        modelDescriptionView.setText(getString(R.string.cpgt_modello_descrizione).replace("_NUM1_",AppConfig.getInstance().modelCostModifications+"").replace("_NUM2_",20+""));
        // The change-model button opens showModelsDialog through ModelChangeListener, whose
        // callback updates the image, the label and the video.
        changeModelButton.setOnClickListener(new ModelChangeListener(PagePersonalizzazione.this));
        ((Button) findViewById(R.id.bttnVideo)).setOnClickListener(new View.OnClickListener() {
            final PagePersonalizzazione baseActivity = PagePersonalizzazione.this;

            @Override
            public void onClick(View view) {
                // This reward-video callback ignores picks and only refreshes this page's XP label
                // when the dialog closes.
                ModelPickerCallback callback = new ModelPickerCallback() {
                    @Override
                    public final void onModelPicked(ModelListAdapter.ModelItem model) {}

                    @Override
                    public final void onDialogClosed() {
                        baseActivity.updateXpLabel();
                    }
                };
                PagePersonalizzazione.showRewardVideoDialog(baseActivity, callback);
            }
        });
        ((Button) findViewById(R.id.bttnStore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final Activity a = PagePersonalizzazione.this;
                // Opens the power-ups page on top of this one.
                a.startActivity(new Intent(a, PagePotenziamenti.class));
            }
        });
    }

    /**
     * Result hook for the model picker: onModelPicked receives the chosen item, and onDialogClosed
     * lets the caller refresh state such as its XP label.
     */
    public interface ModelPickerCallback {

        void onModelPicked(ModelListAdapter.ModelItem modelItem);

        void onDialogClosed();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restarts the preview on return, but only if a video was started at some point, so a page
        // without a video never calls start().
        if (!currentVideoResource.isEmpty() && !touchVideoView.isPlaying()) {
            touchVideoView.start();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Stops the preview whenever the page is no longer visible; onResume starts it again.
        if (!currentVideoResource.isEmpty()) {
            touchVideoView.stopPlayback();
        }
    }

    /**
     * Reads the balance again on every call, so changes made by the picker or the reward flow show
     * up; unlimited mode shows a notice instead.
     */
    public final void updateXpLabel() {
        TextView xpLabel = (TextView) findViewById(R.id.lblValoreXP);
        if (PreferenceUtils.isUnlimited(activity)) {
            xpLabel.setText(this.getString(R.string.exp_warning_unlimited));
        } else {
            int expBalance = PreferenceUtils.intPref(activity, "puntiXP", 0, false, 0);
            xpLabel.setText(String.valueOf(expBalance));
        }
    }

    public final void saveSettings() {
        // A name is saved only when it is longer than one character, so an empty or one-letter
        // field keeps the previous value.
        String droidName = droidNameField.getText().toString();
        if (droidName.length() > 1) PreferenceUtils.stringPref(activity, "Droide_Nome", "BoyBot", true, droidName);
        String userName = userNameField.getText().toString();
        if (userName.length() > 1) PreferenceUtils.stringPref(activity, "Utente_Nome", "", true, userName);
        // Each stored spinner index is written under the same key onCreate reads, plus
        // customToccoAnimazione for the touch animation.
        PreferenceUtils.intPref(activity, "customBacio", 0, true, kissSelection);
        PreferenceUtils.intPref(activity, "customPianto", 0, true, cryingSelection);
        PreferenceUtils.intPref(activity, "customIloveyou", 0, true, iloveyouSelection);
        PreferenceUtils.intPref(activity, "customRisata", 0, true, laughSelection);
        PreferenceUtils.intPref(activity, "customHello", 0, true, helloSelection);
        PreferenceUtils.intPref(activity, "customOK", 0, true, okSelection);
        PreferenceUtils.intPref(activity, "customToccoSuono", 0, true, touchSoundSelection);
        PreferenceUtils.intPref(activity, "customToccoAnimazione", 0, true, touchAnimationSelection);

        Spinner setLanguageSpinner = (Spinner) findViewById(R.id.comboLingua);
        // The selected display name is mapped back to its language code by a linear search of the
        // map; the first matching value is applied, and with no match nothing is applied.
        String targetLanguage = setLanguageSpinner.getSelectedItem().toString();
        HashMap<String, String> languageMap = LocaleUtils.languageNames;
        for (Map.Entry<String, String> entry : languageMap.entrySet()) {
            String languageCode = entry.getKey();
            if (entry.getValue().equals(targetLanguage)) {
                LocaleUtils.applyLanguage(activity, languageCode);
                break;
            }
        }
        // Recreates this activity and MainActivity.instance, which must not be null here.
        this.recreate();
        MainActivity.instance.recreate();
        CompoundButton notificationsCheckBox = (CheckBox)findViewById(R.id.chkbxNotifiche);
        // receiveNotifications stores the checkbox state even when the box is disabled.
        PreferenceUtils.boolPref(activity, "receiveNotifications", true, true, notificationsCheckBox.isChecked());
        int dataPrivacyValue = PreferenceUtils.intPref(activity, "privacyConsensoDati", 1, false, 0);
        // Notification changes apply only when GMessaging.instance exists. Checked starts
        // messaging with the privacy value. Unchecked deletes the Firebase token and cancels both
        // notification ids.
        if (GMessaging.instance != null) {
            if (notificationsCheckBox.isChecked()) {
                GMessaging.instance.initMessaging(dataPrivacyValue, activity);
            } else {
                Context notificationContext = activity;
                FirebaseMessaging.getInstance().deleteToken();
                ((NotificationManager) notificationContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GMessaging.instance.defaultNotificationId);
                ((NotificationManager) notificationContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(GMessaging.instance.alternateNotificationId);
            }
        }
        Spinner selectedTTSEngineSpinner = (Spinner)findViewById(R.id.comboTTS);
        String selectedTTSEngine = selectedTTSEngineSpinner.getSelectedItem().toString();
        // engineTTS stores the spinner text, which is one of the two names offered in onCreate.
        PreferenceUtils.stringPref(activity, "engineTTS", "Google TTS", true, selectedTTSEngine);
        // Closes this page and opens MainActivity.
        finish();
        this.startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_insegnamenti_details,menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the page, and the save menu item takes the same interstitial path as the
        // save button; both cases also reach the superclass handler.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.action_save_insegnamento_details) {
            MyApplication app = (MyApplication)getApplication();
            app.showInterstitial(this, new PersonalizationAdCallback(this));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays variant newIndex of a category unless it equals oldIndex; callers pass their stored
     * selection as oldIndex and update it afterwards.
     */
    public final void playSoundEffect(int newIndex, int oldIndex, String categoryName) {
        if (newIndex == oldIndex)
            return;
        try {
            // Only a player that is still playing is stopped and released here, and any exception
            // from that is ignored.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ignored) {
        }
        // Positions start at 0 and resource names at 1, so newIndex 0 in category pianto gives
        // suoni_pianto_1.
        String soundResourceName = "suoni_" + categoryName + "_" + String.valueOf(newIndex+1);
        mediaPlayer = MediaPlayer.create(activity, ResourceHelper.getRawId(activity, soundResourceName));
        // PlaybackCompletionListener releases this player when playback ends.
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
        mediaPlayer.start();
    }
}
