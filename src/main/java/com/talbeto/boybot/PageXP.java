/*
 * Shows the user's experience points and upgrades on two swipeable tabs, and redeems typed promo
 * codes for points. A static instance reference set in onCreate gives the static fragments, the
 * pager titles and grantPromo the context they use for preferences, strings and toasts, so those
 * need a live page. Upgrades are kept in one preference string of entries joined by '|', each
 * holding text, type and cost separated by ';'. The info tab parses that string and grantPromo
 * appends to it. Redemption matches the input against fixed patterns, checks an embedded month
 * against the current one, then grants each matching reward at most once.
 */
package com.talbeto.boybot;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;
import app.account.BaseLocalizedActivity;
import com.talbeto.boybot.model.droid.PhraseEntry;
import com.talbeto.boybot.model.droid.tipologia;
import dialogs.DialogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageXP extends BaseLocalizedActivity implements ActionBar.TabListener {	
	
	public SectionsPagerAdapter pagerAdapter;
	public ViewPager pager;
	
	/**
	 * This is the static handle used wherever static code needs a Context. It is set in onCreate
	 * and cleared in onDestroy only if no newer page has replaced it.
	 */
	public static PageXP instance;
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The static reference is dropped with the page, unless a newer page already took it.
		if (instance == this)
			instance = null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_xp);
		
		instance = this;
		
		ActionBar bar = getSupportActionBar();		
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
		bar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
		
		String htmlText = "<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + getString(R.string.lblEtichettaPaginaXP_Informazioni) + "</font>";
		bar.setTitle(Html.fromHtml(htmlText));	
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);	
		
		// The adapter must exist before the loop below, which asks it for the page count and
		// titles.
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new PageChangeListener(bar));		
		
		// One tab is added per adapter page in page order, so a tab's position equals its page
		// index; onTabSelected relies on this.
		for (int i = 0; i < pagerAdapter.getCount(); i++)
		{
			ActionBar.Tab tab = bar.newTab().setText(pagerAdapter.getPageTitle(i));
			tab.setTabListener(this);
			bar.addTab(tab);
		}		
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
	}
	
	@Override
	public final void onStop()
	{
		super.onStop();
	}
	
	@Override
	public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Tab position maps straight to the pager page because tabs were added in page order.
		pager.setCurrentItem(tab.getPosition());		
		
	}

	@Override
	public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_page_x, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The promo tab only inflates its layout.
	 */
	public static class PageInfo$PlaceholderFragment_XPPromo extends Fragment {

        public PageInfo$PlaceholderFragment_XPPromo() {
        }

    
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            
        	View rootView = inflater.inflate(R.layout.fragment_xp_promozioni, container, false); 
           
            return rootView;
        }
        
    }
	
	public static class PageInfo$PlaceholderFragment_XPInfo extends Fragment {

        public PageInfo$PlaceholderFragment_XPInfo() {
        }


        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_xp_info, container, false);
            
            // Preferences are read through PageXP.instance rather than the fragment's own
            // activity, so the page must already have been created.
            String droideName = PreferenceUtils.stringPref(PageXP.instance, "Droide_Nome", "BoyBot", Boolean.FALSE, "");            		
    		TextView nomeDroide = (TextView)rootView.findViewById(R.id.lblNomeDroide);
    		nomeDroide.setText(droideName);    	

    		int puntiAttuali = PreferenceUtils.intPref(PageXP.instance, "puntiXP", 0, Boolean.FALSE, 0);    		
    		int puntiUsati = PreferenceUtils.intPref(PageXP.instance, "puntiXP_Usati", 0, Boolean.FALSE, 0);
    		
    		TextView xpPunti = (TextView)rootView.findViewById(R.id.lblXPPuntiAttuali);
    		xpPunti.setText(Integer.toString(puntiAttuali));

    		TextView pUsati = (TextView)rootView.findViewById(R.id.lblPuntiUsati);
    		pUsati.setText(Integer.toString(puntiUsati));
    		
    		String listaXP = PreferenceUtils.stringPref(PageXP.instance, "Lista_Potenziamenti", "", Boolean.FALSE, "");
    		
    		
    		List<PhraseEntry> potenziamenti = new ArrayList<PhraseEntry>();
    		
    		// For "k1;codice;500|g;grafica;30|" the split gives two entries; String.split drops
    		// the trailing empty item, so the final '|' that grantPromo writes adds no entry.
    		String[] spl = listaXP.split("\\|");
    		    		
    		// An empty list is skipped because splitting an empty string yields one empty element,
    		// and that element has no second field for specifiche[1].
    		if (!listaXP.isEmpty())
    		{
    			for (int i = 0; i < spl.length; i++)
    			{
    				String p = spl[i];
    				
    				String[] specifiche = p.split("\\;");
    				
    				String testo = specifiche[0];
    				tipologia tipo = tipologia.codice;
    				
    				// Each entry needs at least three fields. The second field picks the type,
    				// with anything other than grafica or comando treated as codice, and the third
    				// must parse as an integer.
    				if (specifiche[1].equals("grafica"))
    				{
    					tipo = tipologia.grafica;
    				}
    				else if (specifiche[1].equals("comando"))
    				{
    					tipo = tipologia.comando;
    				}
    				else
    				{
    					tipo = tipologia.codice;
    				}
    				
    				int costo = Integer.parseInt(specifiche[2]);
    				
    				// Only codice entries are kept, so the count shown below covers those alone.
    				if (tipo == tipologia.codice)
    				{
    					potenziamenti.add(new PhraseEntry(testo,tipo,costo));
    				}    				
    			}
    		}
    		
    		
    		
    		TextView nPotenziamenti = (TextView)rootView.findViewById(R.id.lblNumPromozioni);
    		nPotenziamenti.setText(Integer.toString(potenziamenti.size()));
    		
    		
    		
            return rootView;
            
        }

	}
	
	
    public final class SectionsPagerAdapter extends FragmentPagerAdapter  {
    	
    	    	
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);                       
        }                                  
               
        @Override
        public final Fragment getItem(int position) {
        	
        	// Positions other than 0 and 1 return null; getCount limits the pager to those two.
        	Fragment f = null;
        	Bundle args;
        	
            switch (position) {
            
            case 0:            	  
                            	  
            	f = new PageInfo$PlaceholderFragment_XPInfo();            	
                args = new Bundle();
                // section_number is 1-based, so position 0 stores 1.
                args.putInt("section_number", position + 1);
                f.setArguments(args);
                break;
                
            case 1:
            	
            	f = new PageInfo$PlaceholderFragment_XPPromo();
                args = new Bundle();
                args.putInt("section_number", position + 1);
                f.setArguments(args);
                break;
            }            
          
            return f;
        }

        @Override
        public final int getCount() {
            return 2;
        }
        
        @Override
        public final String getPageTitle(int position) {
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    // Titles are upper-cased with the default locale.
                    return "home".toUpperCase(l);
                case 1:
                    // This title reads its string through PageXP.instance, so it needs a live
                    // page.
                    return PageXP.instance.getString(R.string.lblEtichettaPaginaXP_Promozione).toUpperCase(l);                
            }
            return null;
        }        
    }	
	
	public void bttnFreeXP_Click(View view) {
		
		Intent intent = new Intent(this, PageFreeXP.class);
		startActivity(intent);		
	}
	
	public void bttnStore_Click(View view)
	{
		Intent intent = new Intent(this, PagePotenziamenti.class);
		startActivity(intent);
		
	}
	
	public void bttnIstruzioniXP_Click(View view)
	{		
		// The message's XP_CAP placeholder is replaced with 900000 before the dialog is shown.
		DialogHelper.create(this, "", instance.getString(R.string.Messaggio_Store_SpiegazioneXP).replace("XP_CAP", Integer.toString(900000))).show();
	}
	
	public void bttnGetCodice_Click(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/")); 
		startActivity(intent);
		
	}
	
	/**
	 * Blank or whitespace-only input is ignored. Each pattern is searched with find, so a code may
	 * sit anywhere inside longer input, and each '.' matches any single character.
	 */
	public void bttnRiscattaCodice_Click(View view)
	{
		TextView txtCodiceChiave = (TextView)findViewById(R.id.txtCodiceChiave);
		String codice = txtCodiceChiave.getText().toString();
		
		if (!codice.trim().equals(""))
		{
			boolean codiceValido = false;
			boolean promo500 = false;
			
			Pattern pattern = Pattern.compile("A..5-P..4-K..3-21AD"); 
			Matcher matcher = pattern.matcher(codice);
			
			if (matcher.find())
			{							
				// This pattern also stores the elimina_pub flag as soon as it matches, before the
				// month check below.
				PreferenceUtils.boolPref(PageXP.instance, "elimina_pub", PreferenceUtils.removeAdsDefault, Boolean.TRUE, Boolean.TRUE);
				
				codiceValido = true;
				promo500 = true;
			}
			
			pattern = Pattern.compile("5..5-.A.N-H..4-..C1");		
			matcher = pattern.matcher(codice);
			
			if (matcher.find())
			{							
				codiceValido = true;
				promo500 = true;
			}

			pattern = Pattern.compile("1..1-.B.L-L..2-E.M2"); 
			matcher = pattern.matcher(codice);
			// Each flag is computed on its own, so input holding more than one code earns every
			// matching reward.
			boolean promo1000 = matcher.find();

			pattern = Pattern.compile("2..2-Q..Z-4T.Q-8.43");
			matcher = pattern.matcher(codice);
			boolean promo2000 = matcher.find();

			pattern = Pattern.compile("4..W-..H.-YTUU-..84"); 
			matcher = pattern.matcher(codice);
			boolean promo4000 = matcher.find();

			pattern = Pattern.compile("R..M-64.V-JZ.I-E.75");
			matcher = pattern.matcher(codice);
			
			// Any match leads on to the month check; no match shows the invalid-code message.
			if (matcher.find() || codiceValido || promo1000 || promo2000 || promo4000)
			{				
				Date date = new Date();
    			Calendar calendar = Calendar.getInstance(); 
    			calendar.setTime(date);

    			// il 2° e 3° carattere del codice devono corrispondere al mese corrente
    			String a = codice.substring(1, 3);
    			// Calendar.MONTH is 0-based, so one is added and a single digit is zero-padded.
    			// March gives 2 + 1 = 3, then "03", which must equal the characters at indexes 1
    			// and 2 of the input.
    			int bn = calendar.get(Calendar.MONTH) + 1;
    			String b = Integer.toString(bn);
    			if (b.length() == 1) b = "0".concat(b);

    			
    			// On a month mismatch nothing is granted, even for patterns that matched, and the
    			// expired message is shown.
    			if (a.equals(b))
    			{
    				if (promo500)
    				{
    					grantPromo(500, codice);
    				}
    				if (promo1000)
    				{
    					grantPromo(1000, codice);
    				}
    				if (promo2000)
    				{
    					grantPromo(2000, codice);
    				}
    				if (promo4000)
    				{
    					grantPromo(4000, codice);
    				}
    			}
    			else
    			{							    			
    				Toast toast = Toast.makeText(PageXP.instance, PageXP.instance.getString(R.string.Messaggio_Promo_Scaduta), Toast.LENGTH_LONG);
        			toast.show();	    	
    			}			
			}
			else
	    	{	    		
	    		Toast toast = Toast.makeText(PageXP.instance, PageXP.instance.getString(R.string.Messaggio_Promo_ChiaveCodiceNonValidi), Toast.LENGTH_LONG);
				toast.show();	    		
	    	}
		}			
	}
	
		
	/**
	 * Grants xpEarn points for a code only if no entry in MyApplication.droidList has the same
	 * text, ignoring case. A grant appends the code to the stored list, adds the points to
	 * puntiXP, and adds a lower-cased entry to droidList, so repeating the code is then refused
	 * with the already-used message. Preferences and toasts go through PageXP.instance.
	 */
	public static void grantPromo(int xpEarn, String code)
	{
		boolean potenziatoEsiste = false;
		
		for (int i = 0; i < MyApplication.droidList.size(); i++)
    	{
			PhraseEntry e = MyApplication.droidList.get(i);
			
			if (e.text.toLowerCase().equals(code.toLowerCase()))
			{
				potenziatoEsiste = true;
			}
    	}
		
		if (potenziatoEsiste == false)
		{
			SharedPreferences preferences = PreferenceUtils.preferences;
			
			// potenziamenti
			String listaPotenziamenti = PreferenceUtils.stringPref(PageXP.instance, "Lista_Potenziamenti", "", Boolean.FALSE, "");
    		
    		// With an empty list, code ABC and 500 points, the stored string becomes
    		// "ABC;codice;500|", the format the info tab parses.
    		String nuovaLista = listaPotenziamenti.concat(code + ";" + "codice" + ";").concat(Integer.toString(xpEarn) + "|");    		    		    		
    		PreferenceUtils.stringPref(PageXP.instance, "Lista_Potenziamenti", "", Boolean.TRUE, nuovaLista);
    		
    		// guadagno xp
        	int puntiXP = PreferenceUtils.intPref(PageXP.instance, "puntiXP", 0, Boolean.FALSE, 0);
        	// For example, 1200 stored points plus a 500 grant stores 1700.
        	puntiXP += xpEarn;
        	PreferenceUtils.intPref(PageXP.instance, "puntiXP", 0, Boolean.TRUE, puntiXP);
        	    	
        	PhraseEntry e = new PhraseEntry(code.toLowerCase(), tipologia.codice, xpEarn);
        	// Adding the lower-cased code here is what lets the duplicate check above refuse a
        	// second redemption.
        	MyApplication.droidList.add(e);
        	
        	Toast toast = Toast.makeText(PageXP.instance, instance.getString(R.string.Messaggio_Promo_PuntiXPGuadagnati).replace("PUNTI_XP", Integer.toString(xpEarn)), Toast.LENGTH_LONG);
			toast.show();
		}
		else
		{
			Toast toast = Toast.makeText(PageXP.instance, instance.getString(R.string.Messaggio_Promo_ChiaveGiaUtilizzata), Toast.LENGTH_LONG);
			toast.show();
		}		
	}
    
}
