/*
 * Lets the user compose a new teaching for the bot: a trigger phrase, up to three answers, a joke
 * or chat type, a start and end animation and an optional sound. Each spinner listener records the
 * chosen position and its XP cost, and updateLearnButton sums those costs into totalXpCost, which
 * is shown on the learn button. trySave checks the input and then either saves at once when the
 * total is zero, or opens a confirmation whose SaveConfirmListener deducts XP or offers a rewarded
 * ad that ends in grantVideoReward. In unlimited mode every cost is forced to zero and the XP
 * label shows a notice instead of points. When opened with an uncaptured phrase, the screen
 * pre-fills it, selects the chat type and returns to the chat on back.
 */
package com.talbeto.boybot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.ArrayList;

import app.account.BaseLocalizedActivity;
import app.account.InsegnamentiDetailsVideoErrorListener;
import app.account.InsegnamentiVideoErrorListener;
import app.account.LoopingPreparedListener;
import app.account.ReleasePlayerOnCompletionListener;
import app.account.VideoPreparedLoopListener;
import com.talbeto.boybot.model.droid.AnimationCatalog;
import com.talbeto.boybot.model.droid.AnimationItem;
import com.talbeto.boybot.model.droid.ChatMessage;
import com.talbeto.boybot.model.droid.SoundCatalog;
import com.talbeto.boybot.model.droid.SoundItem;
import dialogs.DialogHelper;
import util.ResourceHelper;
import teaching.CourseItem;
import data.InsegnamentiRepository;
import androidx.appcompat.app.ActionBar;

// Schermata di inserimento di un nuovo insegnamento: frase, risposte, tipo, animazioni e suono
public class InsegnamentiDetailsActivity extends BaseLocalizedActivity {


    /**
     * Set to this in onCreate and used as the Context throughout; the helper listeners and ad
     * callbacks reach the screen's context through this field, so it is null until onCreate runs.
     */
    public InsegnamentiDetailsActivity activityContext = null;

    /**
     * Position of the first sound entry (no sound). Picking it plays nothing and clears the sound
     * choice and its cost.
     */
    public static final int DEFAULT_SELECTION = 0;
    public Spinner initialAnimationSpinner;
    public Spinner finalAnimationSpinner;
    public Spinner soundSpinner;
    public EditText phraseInput;
    public EditText answerInput;
    public EditText answerInput2;
    public EditText answerInput3;
    public Spinner teachingTypeSpinner;
    /**
     * Display size in pixels, read in onCreate before any resizeLayout call, which depends on it.
     */
    public int screenHeight;
    public int screenWidth;
    public VideoView initialVideoView;
    public VideoView finalVideoView;
    /**
     * Raw resource name of the video last chosen for the start animation; it stays empty until a
     * selection is made, and onResume and onStop use that emptiness to skip a view with no video.
     */
    public String initialVideoResource = "";
    public String finalVideoResource = "";
    /**
     * Spinner position, which indexes filteredAnimationModels rather than animationModels because
     * the spinner adapter is built from the filtered list.
     */
    public int initialAnimationIndex = 0;
    public int finalAnimationIndex = 0;
    /**
     * Position in soundModels, where 0 is the no-sound entry; fillPendingTeaching reads the sound
     * at this index even when it is 0.
     */
    public int soundIndex = 0;
    /**
     * Sum of the three per-item costs, recomputed by updateLearnButton; trySave uses it to choose
     * between an immediate save and the confirmation dialog.
     */
    public int totalXpCost = 0;
    /**
     * Cost of each current selection; each is set to 0 when PreferenceUtils reports unlimited
     * mode, so the total is then 0 as well.
     */
    public int initialAnimationXp = 0;
    public int finalAnimationXp = 0;
    public int soundXp = 0;
    public Button learnButton;
    /**
     * Player for the sound preview; a new one is created on every non-default sound selection,
     * after any player that is still playing has been stopped.
     */
    public MediaPlayer soundPlayer;
    public ArrayList<AnimationItem> animationModels;
    /**
     * Holds only items that are both available and unlocked, in catalogue order; both animation
     * spinners show exactly these, position for position.
     */
    public ArrayList<AnimationItem> filteredAnimationModels;
    public ArrayList<SoundItem> soundModels;
    /**
     * Teaching being built; it is created in onCreate with id -1, then filled by
     * fillPendingTeaching right before it is handed to teachingStore.
     */
    public CourseItem pendingTeaching;
    public final InsegnamentiRepository teachingStore = new InsegnamentiRepository(this);
    public TextView titleLabel;
    /**
     * Phrase passed in the fraseNonCapita extra; a non-empty value pre-fills the phrase, selects
     * the chat type and makes back return to PageChat.
     */
    public String uncapturedPhrase = "";
    public TextView xpValueLabel;
    public TextView answerLabel1;
    public TextView answerLabel2;
    public TextView answerLabel3;

    /**
     * Instead of the default back behaviour, starts the chat screen when a phrase was passed in,
     * otherwise the teachings list with vaiAllaChat set to false.
     */
    @Override
    // Torna alla chat o alla lista degli insegnamenti
    public void onBackPressed() {
        if (!uncapturedPhrase.equals("")) {
            Intent back = new Intent(InsegnamentiDetailsActivity.this, PageChat.class);
            startActivity(back);
        } else {
            Intent back = new Intent(InsegnamentiDetailsActivity.this, PageInsegnamenti.class);
            back.putExtra("vaiAllaChat", false);
            startActivity(back);
        }
    }

    @Override
    // Inizializza la schermata, costruisce i controlli per l'insegnamento e collega tutti gli eventi
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insegnamenti_details);

        activityContext = this;

        // Crea e imposta la barra superiore personalizzata
        ActionBar bar = getSupportActionBar();
        String nomePagina = activityContext.getString(R.string.PivotPageChat_EtichettaInsegnami);

        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        bar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        // The title is wrapped in an HTML font tag; masking with 0xFFFFFF drops the alpha byte so
        // the colour fits six hex digits, e.g. 0xFF336699 becomes #336699.
        bar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + nomePagina + "</font>"));
        // Abilita il tasto Up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);

        // The screen size must be known before the boxes below are resized.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Legge l'eventuale frase non capita passata alla schermata
        Intent intent = getIntent();
        uncapturedPhrase = (String) intent.getSerializableExtra("fraseNonCapita");

        // Ridimensiona i riquadri a seconda della risoluzione dello schermo
        LinearLayout layoutImmagineIniziale = (LinearLayout) findViewById(R.id.layoutImgIniziale);
        LinearLayout layoutImmagineFinale = (LinearLayout) findViewById(R.id.layoutImgFinale);
        LinearLayout layoutSuono = (LinearLayout) findViewById(R.id.layoutimgSuono);
        LinearLayout layoutRisposta = (LinearLayout) findViewById(R.id.layoutimgRisposta);

        // Boxes are squares sized from the shorter screen side: on a 1080 x 1920 portrait screen
        // the animation boxes get 1080 / 1.6 = 675 px and the sound and answer boxes 540 px.
        resizeLayout(layoutImmagineIniziale, 1.6);
        resizeLayout(layoutImmagineFinale, 1.6);
        resizeLayout(layoutSuono, 2);
        resizeLayout(layoutRisposta, 2);


        // Crea le liste vuote di animazioni e suoni
        animationModels = new ArrayList<AnimationItem>();
        soundModels = new ArrayList<SoundItem>();

        // Associa i componenti grafici con le variabili
        titleLabel = (TextView) findViewById(R.id.lblTitolo);
        phraseInput = (EditText) findViewById(R.id.txtFrase);
        answerInput = (EditText) findViewById(R.id.txtRisposta);
        xpValueLabel = (TextView) findViewById(R.id.lblValoreXP);

        answerLabel1 = (TextView) findViewById(R.id.lblRisposta1);
        answerLabel2 = (TextView) findViewById(R.id.lblRisposta2);
        answerLabel3 = (TextView) findViewById(R.id.lblRisposta3);
        answerInput2 = (EditText) findViewById(R.id.txtRisposta2);
        answerInput3 = (EditText) findViewById(R.id.txtRisposta3);

        teachingTypeSpinner = (Spinner) findViewById(R.id.comboTipoInsegnamento);
        initialVideoView = (VideoView) findViewById(R.id.vidAnimazioneIniziale);
        finalVideoView = (VideoView) findViewById(R.id.vidAnimazioneFinale);
        // Associa il combo dell'animazione iniziale
        initialAnimationSpinner = (Spinner) findViewById(R.id.PPInsegnamenti_AnimazioneIniziale_Combo);
        // Associa il combo dell'animazione finale
        finalAnimationSpinner = (Spinner) findViewById(R.id.PPInsegnamenti_AnimazioneFinale_Combo);
        // Associa il combo del suono
        soundSpinner = (Spinner) findViewById(R.id.PPInsegnamenti_Suono_Combo);

        answerLabel1.setText(activityContext.getString(R.string.answer_eti) + " 1");
        answerLabel2.setText(activityContext.getString(R.string.answer_eti) + " 2 (" + activityContext.getString(R.string.answer_optional) + ")");
        answerLabel3.setText(activityContext.getString(R.string.answer_eti) + " 3 (" + activityContext.getString(R.string.answer_optional) + ")");


        // Se si tratta di un insegnamento di una chat prefissa i campi
        if (!uncapturedPhrase.equals("")) {
            // The type spinner has no adapter yet at this point; the chat selection is applied
            // again once its adapter is attached further down.
            teachingTypeSpinner.setSelection(1);
            phraseInput.setText(uncapturedPhrase);
        }

        // Shows the stored points, or the unlimited notice, as soon as the screen opens.
        refreshXpLabel();

        // Alla scelta dell'animazione iniziale ne aggiorna il costo e ne avvia il video
        initialAnimationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position maps straight into filteredAnimationModels, since the adapter
                // labels were built from it in the same order.
                final AnimationItem selected = filteredAnimationModels.get(position);

                // Prendi il costo dell'animazione
                initialAnimationIndex = position;
                initialAnimationXp = filteredAnimationModels.get(position).xp;

                // In unlimited mode the animation is free, so it adds nothing to the total.
                if (PreferenceUtils.isUnlimited(activityContext))
                    initialAnimationXp = 0;

                // Lancia il video dell'animazione iniziale
                int modello = PreferenceUtils.intPref(InsegnamentiDetailsActivity.this, "modelloImmagineBot", 1, false, 0);
                String nomeVideo = "model_" + modello + "_" + selected.animationName;
                String VideoNonDisponibile = "model_" + modello;
                // Clears any background image so the video is visible, and stops a clip that is
                // still playing before the new URI is set.
                initialVideoView.setBackgroundResource(0);
                if (initialVideoView.isPlaying()) {
                    initialVideoView.stopPlayback();
                }
                Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + "raw/" + nomeVideo);
                // Remembered so that onResume and onStop know this view holds a video.
                initialVideoResource = nomeVideo;
                initialVideoView.setVideoURI(videoUri);
                initialVideoView.start();
                initialVideoView.setOnPreparedListener(new LoopingPreparedListener());

                initialVideoView.setOnErrorListener(
                        new InsegnamentiDetailsVideoErrorListener(InsegnamentiDetailsActivity.this, VideoNonDisponibile)
                );

                // Recomputes the total now that this cost has changed.
                updateLearnButton();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Alla scelta dell'animazione finale ne aggiorna il costo e ne avvia il video
        finalAnimationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Same flow as the start animation, but using the end spinner's own index, cost
                // and view, and its own prepared and error listener types.
                final AnimationItem selected = filteredAnimationModels.get(position);

                // Prendi il costo dell'animazione
                finalAnimationIndex = position;
                finalAnimationXp = filteredAnimationModels.get(position).xp;

                if (PreferenceUtils.isUnlimited(activityContext))
                    finalAnimationXp = 0;

                // Lancia il video dell'animazione finale
                int modello = PreferenceUtils.intPref(InsegnamentiDetailsActivity.this, "modelloImmagineBot", 1, false, 0);
                String nomeVideo = "model_" + modello + "_" + selected.animationName;
                String VideoNonDisponibile = "model_" + modello;
                finalVideoView.setBackgroundResource(0);
                if (finalVideoView.isPlaying()) {
                    finalVideoView.stopPlayback();
                }
                Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + "raw/" + nomeVideo);
                finalVideoResource = nomeVideo;
                finalVideoView.setVideoURI(videoUri);
                finalVideoView.start();
                finalVideoView.setOnPreparedListener(new VideoPreparedLoopListener());

                finalVideoView.setOnErrorListener(
                        new InsegnamentiVideoErrorListener(InsegnamentiDetailsActivity.this, VideoNonDisponibile)
                );

                updateLearnButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Alla scelta del suono ne aggiorna il costo e lo riproduce
        soundSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Non fare niente per la cella vuota nella prima riga
                if (position == DEFAULT_SELECTION) { soundIndex = 0; soundXp = 0; updateLearnButton(); return; }

                // Interrompe il suono in corso
                try {
                    // Only a player that is still playing is stopped, released and dropped. Any
                    // exception from the player state is swallowed so the new sound can still start.
                    if (soundPlayer != null) {
                        if (soundPlayer.isPlaying()) {
                            soundPlayer.stop();
                            soundPlayer.release();
                            soundPlayer = null;
                        }
                    }
                } catch (Exception ex) {
                    // Do nothing
                }

                // Prendi il costo del suono
                soundIndex = position;
                // The sound spinner array is built index for index from soundModels, so the
                // position selects the same entry here.
                soundXp = soundModels.get(position).xpCost;

                if (PreferenceUtils.isUnlimited(activityContext))
                    soundXp = 0;

                // Lancia il suono selezionato
                SoundItem suonoSelezionato = soundModels.get(position);
                // The raw resource id is looked up from the item's soundKey; the completion
                // listener is attached before start so it is in place when the clip ends.
                soundPlayer = MediaPlayer.create(activityContext, ResourceHelper.getRawId(activityContext, suonoSelezionato.soundKey));
                soundPlayer.setOnCompletionListener(new ReleasePlayerOnCompletionListener());
                soundPlayer.start();

                updateLearnButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Aggiorna il titolo in base al tipo di insegnamento scelto
        teachingTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of tipiInsegnamenti: 0 is the joke type and 1 the
                // chat type; any other position leaves the title unchanged.
                switch (position) {
                    case 0:
                        titleLabel.setText(activityContext.getString(R.string.PPInsegnamenti_NuovoElemento_Scherzo));
                        break;
                    case 1:
                        titleLabel.setText(activityContext.getString(R.string.PPInsegnamenti_NuovoElemento_Chat));
                        break;
                    default:
                        // Non fare nulla
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The flag passed to both catalogues is the inverse of unlimited mode.
        boolean immaginiSbloccate = !PreferenceUtils.isUnlimited(activityContext);
        animationModels = AnimationCatalog.buildAnimationList(activityContext, immaginiSbloccate);
        filteredAnimationModels = new ArrayList<AnimationItem>();

        // Keeps only animations marked available whose animation is also unlocked in the
        // catalogue.
        for (AnimationItem currItem : animationModels) {
            if (currItem.available && AnimationCatalog.isUnlocked(currItem.animation))
                filteredAnimationModels.add(currItem);
        }


        // Two parallel label arrays in filtered-list order, so a spinner position is also an index
        // into filteredAnimationModels.
        String[] spinnerArrayImmagineIniziale = new String[filteredAnimationModels.size()];
        String[] spinnerArrayImmagineFinale = new String[filteredAnimationModels.size()];


        int index = 0;
        for (AnimationItem currItem : filteredAnimationModels) {
            spinnerArrayImmagineIniziale[index] = currItem.label;
            spinnerArrayImmagineFinale[index] = currItem.label;
            index++;
        }

        ArrayAdapter<String> initialAnim_adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, spinnerArrayImmagineIniziale);
        initialAnimationSpinner.setAdapter(initialAnim_adapter);
        // Android reports the initial selection to the listener once the spinner is laid out, so
        // the first animation's cost and video are applied without a tap.
        initialAnimationSpinner.setSelection(0);

        ArrayAdapter<String> finalAnim_adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, spinnerArrayImmagineFinale);
        finalAnimationSpinner.setAdapter(finalAnim_adapter);
        finalAnimationSpinner.setSelection(0);

        soundModels = SoundCatalog.buildSoundList(activityContext, immaginiSbloccate);

        // Costruisce le voci del combo dei suoni
        String[] spinnerArraySuono = new String[soundModels.size()];

        // Slots keep the same positions as soundModels: an unplayable item only advances the index
        // and leaves its slot unfilled, so a spinner position is still an index into soundModels.
        index = 0;
        for (SoundItem currItem : soundModels) {
            if (!currItem.playable) {
                index++;
                continue;
            }
            // A non-empty category is appended in brackets, e.g. label Bell with category Home
            // gives Bell (Home).
            String suffisso = "";
            if (!currItem.category.equals(""))
                suffisso = " (" + currItem.category + ")";
            spinnerArraySuono[index] = currItem.label + suffisso;
            index++;
        }

        ArrayAdapter<String> adapterSuoni = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, spinnerArraySuono);
        soundSpinner.setAdapter(adapterSuoni);
        soundSpinner.setSelection(0);

        // Order matters here: position 0 is the joke type and 1 the chat type, which the title
        // listener and fillPendingTeaching both assume.
        String[] tipiInsegnamenti = new String[]{activityContext.getString(R.string.tipoInsegnamento_scherzo), activityContext.getString(R.string.tipoInsegnamento_chat)};

        ArrayAdapter<String> adapterTipo = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_dropdown_item, tipiInsegnamenti);
        teachingTypeSpinner.setAdapter(adapterTipo);

        // The selection is made after the adapter is attached, matching the uncapturedPhrase check
        // done earlier.
        if (uncapturedPhrase.equals("")) {
            teachingTypeSpinner.setSelection(0);
        } else {
            teachingTypeSpinner.setSelection(1);
        }

        // Associa il tasto impara
        learnButton = (Button) findViewById(R.id.bttnImpara);
        // Associa l'evento di onClick
        learnButton.setOnClickListener(new View.OnClickListener() {
            // Verifica la correttezza degli input e produce il salvataggio
            @Override
            public void onClick(View view) {
                // Same entry point as the save item in the action bar menu.
                trySave();
            }
        });

        // Associa il tasto dei video
        Button videoButton = (Button) findViewById(R.id.bttnVideo);
        // The screen is passed as both parent and child; the child is the activity given to the
        // rewarded ad request.
        videoButton.setOnClickListener(new VideoRewardClickListener(this, this));

        // Associa il tasto del potenziamento
        Button storebutton = (Button) findViewById(R.id.bttnStore);
        // Associa l'evento di onClick
        storebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apri pagina dei potenziamenti
                Intent myIntent = new Intent(activityContext, PagePotenziamenti.class);
                startActivity(myIntent);
            }
        });

        // Prepara il nuovo insegnamento
        pendingTeaching = new CourseItem();
        // Starts with id -1 and the localized joke label as its type; fillPendingTeaching later
        // replaces the type with the fixed key scherzo or chat.
        pendingTeaching.id = -1;
        pendingTeaching.type = activityContext.getString(R.string.tipoInsegnamento_scherzo);


    }


    // *******************************************************************************
    // **********                  GESTIONE DI BARRA MENU                   **********
    // *******************************************************************************


    @Override
    // Create menù
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_insegnamenti_details, menu);
        return true;
    }

    @Override
    //  Gestisce le scelte del menù
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The menu save runs the same checks and save path as the learn button; the Up arrow
            // just finishes the screen.
            case R.id.action_save_insegnamento_details:
                trySave();
                break;
            case android.R.id.home:
                finish();
                break;
        }
        // Super is called for every item, including the ones handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the views that were given a video, since onStop stopped their playback,
        // e.g. after coming back from the store page.
        if (!initialVideoResource.isEmpty() && !initialVideoView.isPlaying()) {
            initialVideoView.start();
        }
        if (!finalVideoResource.isEmpty() && !finalVideoView.isPlaying()) {
            finalVideoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ferma i video se necessario
        if (!initialVideoResource.isEmpty()) {
            initialVideoView.stopPlayback();
        }
        if (!finalVideoResource.isEmpty()) {
            finalVideoView.stopPlayback();
        }
    }

    /**
     * Rende il layout piu grande o piu piccolo a seconda della risoluzione dello schermo
     *
     * @param layout    Riquadro da ridimensionare
     * @param divisione Valore per cui dividere la dimensione dello schermo
     */
    public void resizeLayout(LinearLayout layout, double divisione) {
        // The box is a square whose side is the shorter screen dimension divided by divisione,
        // truncated to int: a 1920 x 1080 landscape screen with divisione 2 gives 540 x 540. The
        // layout must already have layout params, so it has to be part of the inflated view tree.
        int width = 0;
        int height = 0;

        // Aggiusta la dimensione del riquadro
        if (screenWidth > screenHeight) {
            width = (int) (screenHeight / divisione);
            height = width;
        } else {
            width = (int) (screenWidth / divisione);
            height = width;
        }

        // Imposta la nuova dimensione del riquadro
        layout.getLayoutParams().width = width;
        layout.getLayoutParams().height = height;
        layout.requestLayout();

    }

    /**
     * Aggiorna il pulsante di apprendimento in base al totale dei costi impostati
     */
    public void updateLearnButton() {
        // For example, start 10, end 20 and sound 0 XP give 30, shown as the button label followed
        // by [30 XP].
        totalXpCost = finalAnimationXp + initialAnimationXp + soundXp;

        learnButton.setText(activityContext.getString(R.string.PPInsegnamenti_BttnInsegnami) + " [" + String.valueOf(totalXpCost) + " XP]");

    }

    /**
     * Aggiorna la label che mostra i punti utente disponibili
     */
    public void refreshXpLabel() {
        // Unlimited mode shows a notice instead of the number, in line with the zeroed costs.
        if (PreferenceUtils.isUnlimited(activityContext))
            xpValueLabel.setText(getString(R.string.exp_warning_unlimited));
        else {
            int _punti = PreferenceUtils.intPref(activityContext, "puntiXP", 0, false, 0);
            xpValueLabel.setText(String.valueOf(_punti));
        }

    }

    /**
     * Premia l'utente per aver visualizzato l'annuncio aggiungendo 50 XP
     */
    public void grantVideoReward() {
        // Reads the stored points and writes them back 50 higher, e.g. 120 becomes 170, then
        // refreshes the label and shows a dialog; both rewarded-ad callbacks end here.
        int _punti = PreferenceUtils.intPref(activityContext, "puntiXP", 0, false, 0);
        PreferenceUtils.intPref(activityContext, "puntiXP", 0, true, _punti + 50);
        refreshXpLabel();
        DialogHelper.create(
                activityContext,
                activityContext.getString(R.string.BottomBar_VoceEsperienza),
                activityContext.getString(R.string.messaggio_video_reward)
        ).show();
    }

    /**
     * Verifica la correttezza dei dati inseriti e, se corretti, esegue il salvataggio del nuovo insegnamento
     */
    public void trySave() {
        // Controlla che tutti i campi siano stati riempiti con informazioni valide
        if (phraseInput.getText() == null || phraseInput.getText().toString().trim().equals("") || answerInput.getText() == null || answerInput.getText().toString().trim().equals("")) {
            // Reached when the phrase or the first answer is missing or only whitespace; answers 2
            // and 3 are optional.
            Toast.makeText(InsegnamentiDetailsActivity.this, activityContext.getString(R.string.PPInsegnamenti_MSG_NoFrasi), Toast.LENGTH_LONG).show();
            return;
        }

        // Controlla se l'insegnamento ha un costo
        if (totalXpCost <= 0) {
            // Riempi il nuovo insegnamento per la fase di conferma
            String frase = phraseInput.getText().toString();
            String risposta = answerInput.getText().toString();
            // The fields are rewritten in their ChatMessage.normalize form first, because
            // fillPendingTeaching reads the text back from the fields.
            phraseInput.setText(ChatMessage.normalize(frase));
            answerInput.setText(ChatMessage.normalize(risposta));
            phraseInput.setText(ChatMessage.normalize(frase));
            // Must come after the normalizing above, since it copies the current field text into
            // pendingTeaching.
            fillPendingTeaching();

            // Salva il contenuto
            teachingStore.save(pendingTeaching);

            // Avvisa l'attivita chiamante che l'insegnamento e andato a buon fine e si e' chiusa correttamente
            setResult(Activity.RESULT_OK);
            // The result is set first, so the caller receives RESULT_OK when this screen closes.
            finish();

            // Segnala a video il completamento dell'operazione
            Toast.makeText(InsegnamentiDetailsActivity.this, activityContext.getString(R.string.PPInsegnamenti_MSG_HoAppreso), Toast.LENGTH_SHORT).show();

        } else {
            // Avvisa l'utente che e' necessario investire una certa quantita di punti per questo insegnamento
            int _punti = PreferenceUtils.intPref(activityContext, "puntiXP", 0, false, 0);
            // Placeholders in the message are filled in, with _NUM1_ taking the cost and _NUM2_
            // the current points, e.g. 30 and 120.
            String messaggiodialogo = activityContext.getString(R.string.messaggio_conferma_insegnamento).replace("_NUM1_", Integer.toString(totalXpCost)).replace("_NUM2_", Integer.toString(_punti));

            //set up dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            // The dialog reuses the current title, which reflects the chosen teaching type.
            builder.setTitle(titleLabel.getText().toString());
            // The dialog cannot be dismissed without a choice; Yes passes a snapshot of the points
            // and the cost to SaveConfirmListener, which compares them and either deducts and
            // saves or offers a rewarded ad.
            builder
                    .setMessage(messaggiodialogo)
                    .setCancelable(false)
                    .setPositiveButton(activityContext.getString(R.string.pulsante_si), new SaveConfirmListener(this, _punti, totalXpCost, this))
                    .setNegativeButton(activityContext.getString(R.string.pulsante_no), new CancelClickListener());

            //create and show alert dialog
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Riempie l'oggetto corso con gli elementi che lo compongono
     */
    public void fillPendingTeaching() {
        // Semicolons inside an answer become dots because the answers are joined with a semicolon
        // and a space: answers a;b, empty and c give a.b; c, and an empty optional answer is
        // skipped.
        String answersString = answerInput.getText().toString().replace(";", ".");
        String answerString2 = answerInput2.getText().toString().replace(";", ".");
        String answerString3 = answerInput3.getText().toString().replace(";", ".");

        if (!answerString2.equals("")) { answersString = answersString + "; " + answerString2; }
        if (!answerString3.equals("")) { answersString = answersString + "; " + answerString3; }

        // The title prefixes the phrase with a localized activation label; the phrase and answers
        // are taken from the fields as they are now.
        pendingTeaching.title = activityContext.getString(R.string.PPInsegnamenti_attivazione) + ": " + phraseInput.getText().toString();
        pendingTeaching.phrase = phraseInput.getText().toString();
        pendingTeaching.answers = answersString;
        // The sound and animations are stored by the toString of their ids, taken at the indices
        // recorded by the spinner listeners.
        pendingTeaching.sound = soundModels.get(soundIndex).sound.toString();
        pendingTeaching.startAnimation = filteredAnimationModels.get(initialAnimationIndex).animation.toString();
        pendingTeaching.endAnimation = filteredAnimationModels.get(finalAnimationIndex).animation.toString();

        String scherzo = activityContext.getString(R.string.tipoInsegnamento_scherzo); // scherzo
        String chat = activityContext.getString(R.string.tipoInsegnamento_chat); // chat
        // The localized type name is used only in the description; the stored type is set
        // separately below.
        String tipoInsegnamento = teachingTypeSpinner.getSelectedItemPosition() != 0 ? chat : scherzo;
        String animazIniziale = activityContext.getString(R.string.PPInsegnamenti_AnimazioneIniziale_Eti).toUpperCase(); // Animazione iniziale
        String animazInizialeStr = filteredAnimationModels.get(initialAnimationIndex).animation.toString(); // Animazione iniziale
        // Localized display names are looked up as string resources whose name equals the id
        // string.
        String animazInizialeLocStr = ResourceHelper.getStringByName(activityContext, animazInizialeStr);
        String suono = activityContext.getString(R.string.PPInsegnamenti_Suono_Eti).toUpperCase(); // Suono
        String suonoStr = soundModels.get(soundIndex).sound.toString();
        String suonoLocStr = ResourceHelper.getStringByName(activityContext, suonoStr);
        String animazFinale = activityContext.getString(R.string.PPInsegnamenti_AnimazioneFinale_Eti).toUpperCase(); // Animazione finale
        String animazFinaleStr = filteredAnimationModels.get(finalAnimationIndex).animation.toString(); // Animazione finale
        String animazFinaleLocStr = ResourceHelper.getStringByName(activityContext, animazFinaleStr);
        String risposta = activityContext.getString(R.string.PPInsegnamenti_Risposta).toUpperCase(); // Risposta


        // Builds five lines, each an uppercase label, a colon and a value, ending in a newline:
        // start animation, sound, end animation, answers and type.
        pendingTeaching.description = animazIniziale + ": " + animazInizialeLocStr + "\n" +
                suono + ": " + suonoLocStr + "\n" +
                animazFinale + ": " + animazFinaleLocStr + "\n" +
                risposta + ": " + answersString + "\n" +
                activityContext.getString(R.string.PPInsegnamenti_TipoInsegnamento_eti).toUpperCase() + ": " + tipoInsegnamento + "\n";


        // The stored type and icon use fixed keys that do not depend on the language, unlike the
        // localized default given in onCreate.
        if (teachingTypeSpinner.getSelectedItemPosition() == 0) {
            pendingTeaching.type = "scherzo";
            pendingTeaching.iconName = "m_barzelletta_small";
        } else {
            pendingTeaching.type = "chat";
            pendingTeaching.iconName = "m_citazione_small";
        }
    }

}
