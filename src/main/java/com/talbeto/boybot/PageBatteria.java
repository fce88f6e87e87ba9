/*
 * Shows the battery recharge screen. It plays an animation clip for the user's chosen model, shows
 * the battery level and XP balance read from preferences, and wires buttons for recharging with
 * XP, leaving, watching a rewarded video and opening the upgrades screen. The recharge listener
 * also receives the store button, so its dialog can later replay that button's click.
 * Rewarded-video callbacks reach back into this activity through awardVideoReward. The nomeVideo
 * field links onCreate to onResume and onStop, which touch playback only once a clip name has been
 * stored.
 */
package com.talbeto.boybot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.account.AppConfig;
import app.account.VideoErrorListener;
import app.account.VideoLoopPreparedListener;
import com.talbeto.boybot.model.droid.AnimationCatalog;
import com.talbeto.boybot.model.droid.AnimationItem;
import com.talbeto.boybot.model.droid.tipoAnimazioni;
import dialogs.DialogHelper;

public class PageBatteria extends AppCompatActivity {

    public VideoView videoView;
    /**
     * Empty until onCreate stores the clip name; onResume and onStop check it before touching
     * videoView.
     */
    public String nomeVideo = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_batteria);
        String titolo;

        titolo = getString(R.string.cpgt_ricarica);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        // The title is wrapped in a font tag whose colour is the Bianco resource as six hex
        // digits; masking with 0xFFFFFF drops the alpha byte, so 0xFFFFFFFF becomes #FFFFFF.
        actionBar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + titolo + "</font>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);

        //Video animazione
        videoView = findViewById(R.id.vidAnimazione);

        //Store
        Button bttnStore = findViewById(R.id.bttnStore);

        // Starts from the neutral animation and switches to the kissing one by name; if the enum
        // has no such constant, valueOf throws IllegalArgumentException and the neutral choice
        // stays.
        tipoAnimazioni scelta = tipoAnimazioni.animazione_neutral;
        try {
            scelta = tipoAnimazioni.valueOf("animazione_kissing");
        } catch (IllegalArgumentException ignored) {}

        // trova l'animazione nel catalogo
        AnimationItem foundItem = AnimationCatalog.findAnimation(this, AnimationCatalog.fallbackAnimation(scelta));
        // The raw resource name joins the model number (default 1) with the catalog item's
        // animation name, so model 2 and name x give model_2_x; modelKey goes to the error
        // listener.
        int modello = PreferenceUtils.intPref(PageBatteria.this, "modelloImmagineBot", 1, false, 0);
        String nomeVideo = "model_" + modello + "_" + foundItem.animationName;
        String modelKey = "model_" + modello;

        videoView.setBackgroundResource(0); // Forza lo sfondo a nullo
        // Stops any playback still running before a new URI is set.
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
        // Addresses the clip as a raw resource of this package, so the name must match a file
        // under res/raw.
        Uri uri = Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + nomeVideo);
        this.nomeVideo = nomeVideo;
        videoView.setVideoURI(uri);
        videoView.start();

        // Playback setup is handed to the prepared listener, and load errors go to the error
        // listener together with the model key.
        videoView.setOnPreparedListener(new VideoLoopPreparedListener());
        videoView.setOnErrorListener(new VideoErrorListener(this, modelKey));

        TextView txSpiegone = findViewById(R.id.txSpiegone);
        int puntiXP = PreferenceUtils.intPref(PageBatteria.this, "puntiXP", 0, false, 0);
        // _NUM1_ becomes the configured recharge cost and _NUM2_ the current XP balance.
        txSpiegone.setText(getString(R.string.cpgt_ricarica_messaggio).replace("_NUM1_", String.valueOf(AppConfig.getInstance().batteryRechargeCost)).replace("_NUM2_", String.valueOf(puntiXP)));

        Button bttnYes = findViewById(R.id.bttnYes);
        int valoreBattery = PreferenceUtils.intPref(PageBatteria.this, "batteryLevel", 0, false, 0);
        // Unlimited users see a full battery, which also takes the disabled branch below.
        if (PreferenceUtils.isUnlimited(PageBatteria.this)) valoreBattery = 100;
        ((TextView) findViewById(R.id.lblTitolo)).setText(getString(R.string.cgpt_batteria) + ": " + String.valueOf(valoreBattery) + "%");

        // Below 100% the button shows the cost (a cost of 30 adds "(30XP)") and gets the buy
        // listener; at 100% it is disabled, and %% in the format prints a literal percent sign.
        if (valoreBattery < 100) {
            bttnYes.setEnabled(true);
            bttnYes.setText(getString(R.string.pulsante_si) + " (" + AppConfig.getInstance().batteryRechargeCost + "" + "XP)");
            bttnYes.setOnClickListener(new BatteryBuyClickListener(this, bttnStore));
        }  else {
            bttnYes.setText(String.format("%s (max, 100%%)", getString(R.string.pulsante_si)));
            bttnYes.setEnabled(false);
        }


        Button bttnNo = findViewById(R.id.bttnNo);
        bttnNo.setOnClickListener(v -> finish());

        // Pulsante "Guarda video" per ricompensa
        Button bttnVideo = findViewById(R.id.bttnVideo);
        // The video button has its own listener, whose ad result later calls awardVideoReward.
        bttnVideo.setOnClickListener(new BatteryVideoRewardClickListener(this));


        // Opens the upgrades screen; RetryClickDialogListener replays this click through the buy
        // listener's buyButton.
        bttnStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PageBatteria.this, PagePotenziamenti.class);
                PageBatteria.this.startActivity(intent);
            }
        });

        //XP
        puntiXP = PreferenceUtils.intPref(PageBatteria.this, "puntiXP", 0, false, 0);
        TextView lblValoreXP = findViewById(R.id.lblValoreXP);
        lblValoreXP.setText(String.valueOf(puntiXP));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restarts the clip on return to the activity, but only after onCreate has stored a clip
        // name.
        if (!this.nomeVideo.isEmpty() && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Stops playback whenever the activity leaves the screen; onResume then calls start()
        // again on the same view.
        if (!this.nomeVideo.isEmpty()) videoView.stopPlayback();

    }

    /**
     * Called from the rewarded-ad callbacks: adds a fixed 50 XP to the stored balance, so 120
     * becomes 170. It then rereads the stored value for the XP label and shows a confirmation
     * dialog. The battery level is not changed here.
     */
    public final void awardVideoReward() {
        final int premio = 50;
        int xp = PreferenceUtils.intPref(PageBatteria.this, "puntiXP", 0, false, 0);
        xp += premio;
        PreferenceUtils.intPref(PageBatteria.this, "puntiXP", 0, true, xp);
        int puntiXP = PreferenceUtils.intPref(PageBatteria.this, "puntiXP", 0, false, 0);
        TextView lblValoreXP = findViewById(R.id.lblValoreXP);
        lblValoreXP.setText(String.valueOf(puntiXP));
        DialogHelper.create(PageBatteria.this, getString(R.string.BottomBar_VoceEsperienza), getString(R.string.messaggio_video_reward)).show();
    }

}
