/*
 * Runs the in-app store screen as two swipeable pages: XP packs and ad removal. onCreate stores
 * the activity in the static instance and builds the tabbed action bar. It attaches
 * SectionsAdapter to the ViewPager, keeping tabs and pages in step both ways. Each page is a
 * PlaceholderFragment_Potenziamenti that builds the full product list, keeps the entries for its
 * section and lists them. Tapping an entry shows a confirmation dialog whose OK button hands the
 * entry to PositiveClickListener for purchase. The fragments read strings and preferences through
 * instance, so onCreate must have run before any page is created.
 */
package com.talbeto.boybot;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Locale;

import androidx.appcompat.app.ActionBar;
import app.listadapter.StoreListAdapter;
import com.talbeto.boybot.model.droid.ImageEntry;
import com.talbeto.boybot.model.droid.PowerUpUtils;
import app.account.BaseLocalizedActivity;
import dialogs.DialogHelper;

public class PagePotenziamenti extends BaseLocalizedActivity implements ActionBar.TabListener {

    /**
     * Set in onCreate and read by the fragments, the adapter and the item dialogs as their
     * Context.
     */
    public static PagePotenziamenti instance;
    public ViewPager pager;
    public SectionsAdapter sectionsAdapter;

    /**
     * One store page; its section_number argument (1 or 2) picks which entries it shows.
     */
    public static class PlaceholderFragment_Potenziamenti extends Fragment {

        public PlaceholderFragment_Potenziamenti() {
        }

        public ListView listView;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_potenziamenti_xp, container, false);
            // Set by SectionsAdapter.getItem as the page position plus one, so it is 1 for XP and
            // 2 for ads.
            int sectionNumber = getArguments().getInt("section_number");

            // Only the XP page shows the user's XP balance; every other section hides both labels.
            if (sectionNumber > 1) {
                rootView.findViewById(R.id.lblLabelYourXP).setVisibility(View.GONE);
                rootView.findViewById(R.id.lblTestoYourXP).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.lblLabelYourXP).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.lblTestoYourXP).setVisibility(View.VISIBLE);
            }

            listView = (ListView) rootView.findViewById(R.id.lstPotenziamenti);
            // Relies on the activity having run onCreate, which sets instance before the pager
            // creates pages.
            android.content.Context context = instance;

            ArrayList<ImageEntry> imgs = new ArrayList<>();
            // Template text holding the XP_PRICE placeholder, filled in per pack below.
            final String XP_DESCRIZIONE = context.getString(R.string.Espansione_XP_descrizione);

            // The last argument is the XP amount, used both by the filter and in the dialog text.
            // For example, XP_1000 gets xp 1000 and a description with XP_PRICE replaced by "1000".
            ImageEntry xp = new ImageEntry("xp", "XP_500", "500 XP - " + PowerUpUtils.findFormattedPrice("XP_500") , XP_DESCRIZIONE.replace("XP_PRICE", "500"), "store_xp500_small", "store_xp500_large", 500);
            ImageEntry xp1000 = new ImageEntry("xp", "XP_1000", "1000 XP - " + PowerUpUtils.findFormattedPrice("XP_1000"), XP_DESCRIZIONE.replace("XP_PRICE", "1000"), "store_xp1000_small", "store_xp1000_large", 1000);
            ImageEntry xp2000 = new ImageEntry("xp", "XP_2000", "2000 XP - " + PowerUpUtils.findFormattedPrice("XP_2000"), XP_DESCRIZIONE.replace("XP_PRICE", "2000"), "store_xp2000_small", "store_xp2000_large", 2000);
            ImageEntry xp5000 = new ImageEntry("xp", "XP_5000", "5000 XP - " + PowerUpUtils.findFormattedPrice("XP_5000"), XP_DESCRIZIONE.replace("XP_PRICE", "5000"), "store_xp5000_small", "store_xp5000_large", 5000);
            imgs.add(xp);
            imgs.add(xp1000);
            imgs.add(xp2000);
            imgs.add(xp5000);

            // The ad-removal entry has 0 XP and the "ads" category, so the XP filter below never
            // selects it.
            ImageEntry ads = new ImageEntry("ads", "remove_ads", context.getString(R.string.cpgt_rimuovi_pubblicità) + " - " + PowerUpUtils.findFormattedPrice("remove_ads"), context.getString(R.string.cpgt_rimuovi_pubblicità_descrizione), "noads", "noads", 0);
            imgs.add(ads);

            // Section 1 keeps the four XP packs and section 2 only the ad entry; any other section
            // number gives an empty list. It is final because the click listener indexes into it
            // by list position.
            final ArrayList<ImageEntry> filtered = new ArrayList<ImageEntry>();
            for (ImageEntry imageEntry : imgs) {
                if (sectionNumber == 1 && imageEntry.xp > 0 && imageEntry.category.equals("xp")) {
                    filtered.add(imageEntry);
                }

                if (sectionNumber == 2 && imageEntry.category.equals("ads"))
                    filtered.add(imageEntry);
            }

            FragmentActivity activity = getActivity();
            StoreListAdapter mArrayAdapter = new StoreListAdapter(activity, filtered);
            try {
                listView.setAdapter(mArrayAdapter);
            } catch (Exception ex) {
                String s = ex.getMessage();
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The position matches the index in filtered, since that same list backs the
                    // adapter.
                    ImageEntry el = filtered.get(position);
                    final String Nome = el.name;
                    String Msg = "";
                    // The XP message is rebuilt from el.xp; for example, the 2000 pack yields the
                    // description with XP_PRICE replaced by "2000".
                    if (sectionNumber == 1) {
                        Msg = instance.getString(R.string.Espansione_XP_descrizione).replace("XP_PRICE", Integer.toString(el.xp));
                    } else {
                        // Keeps only the text before the first hyphen of the entry name, followed
                        // by a question mark. A hyphen inside the name itself would cut it short.
                        String[] pieces = Nome.split("-");
                        Msg = getString(R.string.Messaggio_VisitaStore_Acquistami_OK) + " " + pieces[0] + "?";
                    }

                    // OK passes the chosen entry to PositiveClickListener, which lowercases its
                    // productId and starts a purchase through
                    // MainActivity.instance.billingManager. Cancel only dismisses the dialog.
                    new AlertDialog.Builder(instance).setTitle(Nome)
                            .setMessage(Msg)
                            .setPositiveButton(instance.getString(R.string.Messaggio_VisitaStore_Acquistami_OK), new PositiveClickListener(el))
                            .setNegativeButton(instance.getString(R.string.Messaggio_VisitaStore_Acquistami_Cancella), new NegativeClickListener())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });

            // Shows the stored puntiXP value, with 0 as the default, in the balance label that was
            // made visible above.
            if (sectionNumber == 1) {
                Integer points = PreferenceUtils.intPref(instance, "puntiXP", 0, false, 0);
                TextView lbl = (TextView) rootView.findViewById(R.id.lblTestoYourXP);
                lbl.setText(Integer.toString(points));
            }
            return rootView;
        }


    }

    /**
     * Supplies exactly two pages and their tab titles; onCreate builds one tab per page from it.
     */
    public final class SectionsAdapter extends FragmentPagerAdapter {

        public SectionsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(int i) {
            // A new fragment is built on every call; its only input is the section number in its
            // arguments.
            Fragment fragment = new PlaceholderFragment_Potenziamenti();
            Bundle args = new Bundle();
            args.putInt(
                    "section_number", i + 1
            );
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final String getPageTitle(int position) {
            // Titles are uppercased with the device's default locale. Positions other than 0 and 1
            // return null.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return instance.getString(R.string.Espansione_PI_PotenziamentiXP).toUpperCase(l);
                case 1:
                    return instance.getString(R.string.Espansione_PotenziamentiAds).toUpperCase(l);
            }
            return null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_potenziamenti);


        // Page to open first: 0 (XP) unless the launching intent asks for "ads".
        int n = 0;
        // Must be set before the pager is given its adapter, since the fragments and page titles
        // read it.
        instance = this;

        String page = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            page = extras.getString("section");
            if (page != null && page.equals("ads")) {
                n = 1;
            }
        }
        ActionBar bar = getSupportActionBar();
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
        bar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
        // The mask drops the alpha byte and %06X prints the six remaining hex digits. For example,
        // 0xFF123456 becomes "#123456", used as the title font colour.
        bar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + "Store" + "</font>"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);

        sectionsAdapter = new SectionsAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(sectionsAdapter);

        final int page_final = n;

        // Moves to the requested page after a short delay. By then the tabs below have been added,
        // so this choice wins over any tab selection those additions cause.
        pager.postDelayed(new Runnable() {
            public void run() {
                pager.setCurrentItem(page_final);

            }
        }, 100);

        pager.setOnPageChangeListener(new PageChangeListener(bar));
        // Adds one tab per adapter page, with this activity as listener so a tab tap moves the
        // pager.
        for (int i = 0; i < sectionsAdapter.getCount(); i++) {
            ActionBar.Tab tab = bar.newTab().setText(sectionsAdapter.getPageTitle(i));
            tab.setTabListener(this);

            bar.addTab(tab);
        }

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        @SuppressWarnings("unused")
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_page_potenziamenti, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the pager on the same index as the tab the user picked.
     */
    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        pager.setCurrentItem(tab.getPosition());
    }

    /**
     * Only a selection needs handling; unselect and reselect change nothing.
     */
    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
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
     * Takes a View as a layout onClick handler needs. Both texts come from the same string; only
     * the second has XP_CAP replaced with 900000.
     */
    public void visualizzaSpiegazioneXP(View v) {
        AlertDialog dialog = DialogHelper.create(this, instance.getString(R.string.Messaggio_Store_SpiegazioneXP), instance.getString(R.string.Messaggio_Store_SpiegazioneXP).replace("XP_CAP", Integer.toString(900000)));
        dialog.show();
    }
}
