/*
 * Settings activity with two swipeable pages, the droid name page and the account page, kept in
 * step with action-bar tabs. Selecting a tab moves the ViewPager, and PageChangeListener selects
 * the matching tab when the user swipes. onCreate stores the activity in the static instance
 * field, which the page fragments and page titles read for strings and preferences, so it must run
 * before they build their views. Public methods that take a View open the privacy page in a
 * browser, open the system text-to-speech settings and save the droid name.
 */
package com.talbeto.boybot;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.account.BaseLocalizedActivity;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.NavUtils;

import java.util.Locale;

public class configurazione extends BaseLocalizedActivity implements ActionBar.TabListener  {

    /**
     * Set in onCreate and used as the context by fragments and the pager adapter; it holds the
     * most recently created instance.
     */
    public static configurazione instance;

    public ViewPager viewPager;

    public SectionsPagerAdapter pagerAdapter;

    /**
     * Opens the privacy policy page in whichever app handles ACTION_VIEW for that address.
     */
    public void bttnPrivacy_Click(View v)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/privacy-policy.html"));
        this.startActivity(browserIntent);
    }

    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        // Tab positions match pager positions one to one because the tabs are added in page order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configurazione);
        instance=this;
        ActionBar bar = getSupportActionBar();

        // Tabs added below are shown only in tab navigation mode.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        bar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        // The title is coloured by embedding the white colour resource in an HTML font tag.
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFFFFFFFF formats as #FFFFFF.
        bar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + getString(R.string.BottomBar_VoceConfigurazione) + "</font>"));


        // fai apparire il pulsante Home e impostane l'icona

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Custom icon for the up button, whose press is handled in onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);


        // create our pager adapter and have the ViewPager use it.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Together with onTabSelected, this keeps tab and page in sync in both directions.
        viewPager.setOnPageChangeListener(new PageChangeListener(bar));

        // one action bar tab per pager page
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            ActionBar.Tab tab = bar.newTab()
                    .setText(pagerAdapter.getPageTitle(i));
            tab.setTabListener(this);
            bar.addTab(tab);
        }

       ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        for (int i = 0; i < info.length; i++) {
            if ("WIFI".equalsIgnoreCase(info[i].getTypeName()))
                info[i].isConnected();
            if ("MOBILE".equalsIgnoreCase(info[i].getTypeName()))
                info[i].isConnected();
        }



    }



    public static final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        public final ActionBar actionBar;

        public PageChangeListener(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        // selects the action bar tab of the given page
        @Override
        public final void onPageSelected(int position) {
            actionBar.setSelectedNavigationItem(position);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_configurazione, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here; every other item falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                    Intent upIntent = NavUtils.getParentActivityIntent(this);
                    // Without a parent activity declared in the manifest there is no up target,
                    // and the press ends in an exception.
                    if (upIntent == null) {
                        throw new IllegalArgumentException("Activity "
                                + getClass().getSimpleName()
                                + " does not have a parent activity name specified."
                                + " (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data>"
                                + "  element in your manifest?)");
                    }
                    NavUtils.navigateUpTo(this, upIntent);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the system text-to-speech settings through their action string; NEW_TASK starts them
     * in a separate task.
     */
    public void openVoiceSettings(View v) {
        Intent intent = new Intent();
        intent.setAction("com.android.settings.TTS_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Saves the droid name from the text field. An empty field is reset to BoyBot and BoyBot is
     * stored, so an empty name is never saved. A name of only spaces counts as non-empty and is
     * saved as typed, and the confirmation toast is shown in both cases.
     */
    public void salvaConfigurazioneDroide(View v) {

        // Looked up in the activity's view tree, so the droid page's view must currently exist for
        // the field to be found.
        EditText txtNome = (EditText)findViewById(R.id.txtNomeDroide);

        if (txtNome.getText().toString().length() >= 1) {

            PreferenceUtils.stringPref(this, "Droide_Nome", "BoyBot", true, txtNome.getText().toString());

        }
        else {
            txtNome.setText("BoyBot");
            PreferenceUtils.stringPref(this, "Droide_Nome", "BoyBot", true, "BoyBot");
        }

        Toast.makeText(this, getString(R.string.Config_SalvataggioEffettuato), Toast.LENGTH_SHORT).show();
    }

    /**
     * Droid page; each time its view is created, the name field is filled from the Droide_Nome
     * preference, falling back to BoyBot.
     */
    public static class PlaceholderFragmentDroide extends Fragment {

        public PlaceholderFragmentDroide() {
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_config_droide, container, false);

            EditText txtNome=(EditText)rootView.findViewById(R.id.txtNomeDroide);

            txtNome.setText(PreferenceUtils.stringPref(instance, "Droide_Nome", "BoyBot", false, ""));



            return rootView;
        }
    }

    /**
     * Account page. If an account name is stored, the label, description and button switch to the
     * account name and the log-off texts; otherwise the layout's own texts stay.
     */
    public static class PlaceholderFragmentAccount extends Fragment {

        public Button bttnGestioneUtente;
        public TextView lblDescrizioneAccount;
        public TextView lblEtiAccount;
        public PlaceholderFragmentAccount() {
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_config_account, container, false);

            bttnGestioneUtente=(Button) rootView.findViewById(R.id.bttnGestioneAccount);
            lblDescrizioneAccount=(TextView) rootView.findViewById(R.id.lblDescrizioneAccount);
            lblEtiAccount=(TextView) rootView.findViewById(R.id.lblEtiAccount);

            String account=PreferenceUtils.stringPref(instance,"Utente_Account","",false,"");
            if(!account.equals(""))
            {
                lblEtiAccount.setText(instance.getString(R.string.config_account_eti)+": "+account);
                lblDescrizioneAccount.setText(instance.getString(R.string.config_account_logoff_desc));
                bttnGestioneUtente.setText(instance.getString(R.string.config_account_logoff_titolo).toUpperCase());

            }

            bttnGestioneUtente.setOnClickListener(new OpenAccountClickListener(this));

            Button bttnSubscription=(Button)rootView.findViewById(R.id.bttnGestioneSubscriptions);
            bttnSubscription.setOnClickListener(new SubscriptionClickListener(this));



            return rootView;
        }
    }



    /**
     * Builds the two pages on demand; FragmentPagerAdapter keeps the fragments it creates and
     * calls getItem only for positions not yet created.
     */
    public final class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public final Fragment getItem(int position) {
            // Each page gets its 1-based section number, so position 0 gets 1; any position other
            // than 0 or 1 returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new PlaceholderFragmentDroide();
                    Bundle args = new Bundle();
                    args.putInt("section_number", position + 1);
                    fragment.setArguments(args);
                    return fragment;
                case 1:
                    fragment = new PlaceholderFragmentAccount();
                     args = new Bundle();
                    args.putInt("section_number", position + 1);
                    fragment.setArguments(args);
                    return fragment;
            }
            return fragment;
        }

        @Override
        public final int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public final String getPageTitle(int position) {
            // Page 0 is the localized droid title upper-cased with the default locale, page 1 is
            // the fixed ACCOUNT, and any other position gives null.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0: {
                    return instance.getString(R.string.Config_PIPage_Titolo_Droide).toUpperCase(l);
                }
                case 1: {
                    return ("ACCOUNT");
                }
            }
            return null;
        }
    }

}
