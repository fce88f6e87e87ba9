/*
 * Offers one-time XP rewards for following four social pages. Each public click handler stores a
 * claimed flag in preferences, then rewardAndOpenUrl adds its XP to the puntiXP balance, shows a
 * toast and opens the page with a view intent. refreshComponenti reads those flags to disable each
 * claimed button, hide its icon and strike through its text. It runs on create, pause and resume,
 * so a claim shows up when the external page takes over and again on return.
 */
package com.talbeto.boybot;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import app.account.BaseLocalizedActivity;

public class PageFreeXP extends BaseLocalizedActivity {

    /**
     * Buttons and icons for the four networks are looked up once in onCreate and reused by every
     * refreshComponenti call.
     */
    public Button bttnFacebook;
    public Button bttnTwitter;
    public Button bttnYouTube;
    public Button bttnInstagram;

    public ImageButton imgFacebook;
    public ImageButton imgTwitter;
    public ImageButton imgYouTube;
    public ImageButton imgInstagram;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_free_xp);
        String titolo;

        // The title goes through the same white font-tag styling as the battery page.
        titolo = PageFreeXP.this.getApplicationContext().getString(R.string.PageFreeXP_Titolo);
        ActionBar actionBar = getSupportActionBar();
       actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
       actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
       actionBar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + titolo + "</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);

        //Pulsanti, immagini
        bttnFacebook = findViewById(R.id.bttnFacebook);
        bttnTwitter = findViewById(R.id.bttnTwitter);
        bttnYouTube = findViewById(R.id.bttnYouTube);
        bttnInstagram = findViewById(R.id.bttnInstagram);

        imgFacebook = findViewById(R.id.imgFacebook);
        imgTwitter = findViewById(R.id.imgTwitter);
        imgInstagram = findViewById(R.id.imgInstagram);
        imgYouTube = findViewById(R.id.imgYouTube);

        refreshComponenti();

    }

    /**
     * Labels carry the reward amounts as fixed text, 50 XP for Facebook and Instagram and 25 for
     * Twitter and YouTube, matching the premio values in the click handlers. This method only
     * reads the flags and never re-enables a button, so a claimed one stays disabled.
     */
    public final void refreshComponenti() {
        bttnFacebook.setText(PageFreeXP.this.getApplicationContext().getString(R.string.PageFreeXP_Seguici) + " FACEBOOK +50XP");
        bttnTwitter.setText(PageFreeXP.this.getApplicationContext().getString(R.string.PageFreeXP_Seguici) + " TWITTER +25XP");
        bttnInstagram.setText(PageFreeXP.this.getApplicationContext().getString(R.string.PageFreeXP_Seguici) + " INSTAGRAM +50XP");
        bttnYouTube.setText(PageFreeXP.this.getApplicationContext().getString(R.string.PageFreeXP_Seguici) + " YOUTUBE +25XP");

        // Ricompensa già riscossa: pulsante disattivato e barrato
        boolean scrittoFB = PreferenceUtils.boolPref(PageFreeXP.this, "FreeXP_FaceBook", PreferenceUtils.freeXpFacebookDefault, false, null);
        if (scrittoFB) {
            bttnFacebook.setEnabled(false);
            imgFacebook.setVisibility(View.INVISIBLE);
            bttnFacebook.setPaintFlags(bttnFacebook.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
        }
        boolean scrittoInstagram = PreferenceUtils.boolPref(PageFreeXP.this, "FreeXP_Instagram", PreferenceUtils.freeXpInstagramDefault, false, null);
        if (scrittoInstagram) {
            bttnInstagram.setEnabled(false);
            imgInstagram.setVisibility(View.INVISIBLE);
            bttnInstagram.setPaintFlags(bttnInstagram.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        boolean scrittoTwitter = PreferenceUtils.boolPref(PageFreeXP.this, "FreeXP_Twitter", PreferenceUtils.freeXpTwitterDefault, false, null);
        if (scrittoTwitter) {
            bttnTwitter.setEnabled(false);
            imgTwitter.setVisibility(View.INVISIBLE);
            bttnTwitter.setPaintFlags(bttnTwitter.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        boolean scrittoYouTube = PreferenceUtils.boolPref(PageFreeXP.this, "FreeXP_YouTube", PreferenceUtils.freeXpYouTubeDefault, false, null);
        if (scrittoYouTube) {
            bttnYouTube.setEnabled(false);
            imgYouTube.setVisibility(View.INVISIBLE);
            bttnYouTube.setPaintFlags(bttnYouTube.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_page_free_x, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Refreshing here applies a claimed flag saved just before rewardAndOpenUrl's intent covers
     * this screen.
     */
    @Override
    public final void onPause() {
        super.onPause();
        refreshComponenti();
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshComponenti();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Marks the reward claimed before crediting it, so the flag and the XP are both saved before
     * the external page is opened.
     */
    public void bttnFacebook_Click(View view) {
        //Ricompensa
        final int premio = 50;
        PreferenceUtils.boolPref(PageFreeXP.this, "FreeXP_FaceBook", PreferenceUtils.freeXpFacebookDefault, true, true);
        rewardAndOpenUrl(premio, "https://www.facebook.com/examplepage/");
    }

    public void bttnInstagram_Click(View view) {
        //Ricompensa
        final int premio = 50;
        PreferenceUtils.boolPref(PageFreeXP.this, "FreeXP_Instagram", PreferenceUtils.freeXpInstagramDefault, true, true);
        rewardAndOpenUrl(premio, "https://www.instagram.com/examplepage/");
    }

    public void bttnTwitter_Click(View view) {
        //Ricompensa
        final int premio = 25;
        PreferenceUtils.boolPref(PageFreeXP.this, "FreeXP_Twitter", PreferenceUtils.freeXpTwitterDefault, true, true);
        rewardAndOpenUrl(premio, "https://twitter.com/examplepage");
    }

    public void bttnYouTube_Click(View view) {
        //Ricompensa
        final int premio = 25;
        PreferenceUtils.boolPref(PageFreeXP.this, "FreeXP_YouTube", PreferenceUtils.freeXpYouTubeDefault, true, true);
        rewardAndOpenUrl(premio, "https://www.youtube.com/channel/examplepage");
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Adds premio to the stored balance through the application context, so 100 plus 25 gives 125.
     * It then shows a short toast and launches an ACTION_VIEW intent for the URL, which opens in
     * whatever app handles the link.
     */
    public final void rewardAndOpenUrl(int premio, String url) {
        int xp = PreferenceUtils.intPref(PageFreeXP.this.getApplicationContext(), "puntiXP", 0, false, 0);
        xp += premio;
        PreferenceUtils.intPref(PageFreeXP.this.getApplicationContext(), "puntiXP", 0, true, xp);

        Toast.makeText(PageFreeXP.this.getApplicationContext(),
                PageFreeXP.this.getApplicationContext().getString(R.string.Messaggio_Promo_DroidePotenziato),
                Toast.LENGTH_SHORT).show();

        // If no app can handle the URI, startActivity throws ActivityNotFoundException, after the
        // XP and flag have already been saved.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

}
