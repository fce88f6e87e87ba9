package com.talbeto.boybot;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.ActionBar;
import app.account.BaseLocalizedActivity;

import java.util.Locale;
import java.util.UUID;

/**
 * Schermata delle informazioni
 */
public class PageInfo extends BaseLocalizedActivity implements ActionBar.TabListener  {

	/**
	 * Builds the pager and one tab per page. The tab titles come from getPageTitle(), which reads from the
	 * static instance, so onCreate must set instance before calling this.
	 */
	private void setupPagerAdapterView(ActionBar actionBar){
		pagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());
    	
    	// Set up the actionbar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);  
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				  .getColor(R.color.VerdeChiaro)));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(
		    getResources().getColor(R.color.VerdeScuro)));
		
		// Set up the action bar.
		
		actionBar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + this.getString(R.string.lblEtichettaPaginaInfo_Informazioni) + "</font>"));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);
    	
    	// Set up the ViewPager with the sections adapter.
    	mViewPager = (ViewPager) findViewById(R.id.pager);
    	mViewPager.setAdapter(pagerAdapter);
    	// Swipes select the matching tab here, and tab taps move the pager in onTabSelected.
    	// Together they keep both in step.
    	mViewPager.setOnPageChangeListener(new PageChangeListener(actionBar));

    	// For each of the sections in the app, add a tab to the action bar.
    	for (int i = 0; i < pagerAdapter.getCount(); i++) {
    		// Create a tab with text corresponding to the page title defined by
    		// the adapter. Also specify this Activity object, which implements
    		// the TabListener interface, as the callback (listener) for when
    		// this tab is selected.
    		ActionBar.Tab tab = actionBar.newTab().setText(pagerAdapter.getPageTitle(i));
    		tab.setTabListener(this);
    		actionBar.addTab(tab);
    	}
    	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_info);
		// Assigned before the pager setup because the adapter's getPageTitle() and the fragments read strings
		// through instance.
		instance = this;
		ActionBar actionBar = getSupportActionBar();
		setupPagerAdapterView(actionBar);
		
	}

		
	
	// region "AdapterView"
	/**
	 * Pager adapter
	 */
	public SectionsPagerAdapter pagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	public ViewPager mViewPager;

	// endregion (AdapterView)
	
	// region "ActionBar"

	@Override
	public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Do nothing
	}
	
	@Override
	public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Do nothing
	}

	/**
	 * Tab positions match pager positions one to one, because each tab was added in adapter order.
	 */
	@Override
	public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Show the page of the selected tab
		mViewPager.setCurrentItem(tab.getPosition());
	}

    // endregion (ActionBar)

	/**
	 * A pager adapter that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public final class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	
		/**
		 * Positions 0 to 3 are the only valid pages. Adding a page means adding a case to getItem() and
		 * getPageTitle() and raising getCount().
		 */
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
	
		@Override
		public Fragment getItem(int position) {
			// Each fragment gets a 1-based "section_number", so position 0 stores 1 and position 3
			// stores 4.
			switch (position) {
			case 0:
				// Informazioni tab.
				Fragment fragmentInformazioni = new PlaceholderFragment_Informazioni();
				Bundle argsInformazioni = new Bundle();
				argsInformazioni.putInt("section_number", position + 1);
				fragmentInformazioni.setArguments(argsInformazioni);
				return fragmentInformazioni;
			case 1:
				// Ringraziamenti tab.
				Fragment fragmentRingraziamenti = new PlaceholderFragment_Ringraziamenti();
				Bundle argsRingraziamenti = new Bundle();
				argsRingraziamenti.putInt("section_number", position + 1);
				fragmentRingraziamenti.setArguments(argsRingraziamenti);
				return fragmentRingraziamenti;
				
			case 2:
				// Novità tab.
				Fragment fragmentNovita = new PlaceholderFragment_Novita();
				Bundle argsNovita = new Bundle();
				argsNovita.putInt("section_number", position + 1);
				fragmentNovita.setArguments(argsNovita);
				return fragmentNovita;
				
			case 3:
				// Feedback tab.
				Fragment fragmentFeedback = new PlaceholderFragment_Feedback();
				Bundle argsFeedback = new Bundle();
				argsFeedback.putInt("section_number", position + 1);
				fragmentFeedback.setArguments(argsFeedback);
				return fragmentFeedback;
				
			default:
				break;
			}
			
			// Any position outside 0 to 3 gives no fragment.
			return null;
		}
	
		@Override
		public int getCount() {
			return 4;
		}
	
		@Override
		public String getPageTitle(int position) {
			// Titles are upper-cased with the device locale, so casing follows that locale's
			// rules.
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				
				return instance.getString(R.string.lblEtichettaPaginaInfo_Informazioni).toUpperCase(l);
			case 1:
				
				return instance.getString(R.string.lblEtichettaPaginaInfo_Ringraziamenti).toUpperCase(l);
			case 2:
				
				return instance.getString(R.string.lblEtichettaPaginaInfo_Release).toUpperCase(l);
			case 3:

					return instance.getString(R.string.PivotPage_Info_Feedback_Titolo).toUpperCase(l);
			}
			
			// Any position outside 0 to 3 has no title.
			return null;
		}
	}
	
	public static PageInfo instance;
	
	/**
	 * The View argument is ignored, so the menu handler can pass null.
	 */
	public void VaiAFacebook(View v) {
		// Apertura link
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleapps/"));
		startActivity(browserIntent);
	}
	
	public void VaiATwitter(View v) {
		// Apertura link
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleApps"));
		startActivity(browserIntent);
	}
	
	public void Votami(View v) {
		Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// NO_HISTORY keeps the store screen off the back stack once the user leaves it.
		goToMarket.setFlags(goToMarket.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);	
		// If no app handles the market: scheme, the same listing opens as a web page instead.
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// Si apre il browser
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
		}
	}
	
	// region "Menu"
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_page_info, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_facebook) {
        	// Null is accepted here because these handlers never read their View.
        	VaiAFacebook(null);
            return true;
        }
        
        if (id == R.id.action_twitter) {
        	VaiATwitter(null);
            return true;
        }
        if (id == R.id.action_votami) {
        	Votami(null);
            return true;
        }
        
        
        // Unlike the branches above, this one does not return true, so it still falls through to
        // super.
        if (id == R.id.vocePolicy) {
        	String url = "https://www.sampleapps.example/privacy-policy.html";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
        

        return super.onOptionsItemSelected(item);
    }
	
// endregion (Menu)
	
	public void sendEmailSupport(View view){
		
		// Gives, for example, "Help Request BOYBOT - 2.0.11". The version string is hard-coded
		// here, in the feedback email, in the info fragment and on the splash screen, so all of them
		// must change together.
		String subject = "Help Request " + "BoyBot".toUpperCase() + " - 2.0.11";
		String cultureId = PreferenceUtils.stringPref(PageInfo.instance, "IDCultura", "en", false, "");
		// The five leading newlines leave blank space above the diagnostic block for the user to
		// type in.
		StringBuilder bodyBuilder = new StringBuilder("\n\n\n\n\n")
			.append(instance.getString(R.string.Messaggio_Condivisione_Risposta))
			.append(" [Version: 2.0.11")
			.append(" Culture: ").append(cultureId)
			.append(" Device ID: ").append(UUID.randomUUID().toString())	
			.append(" Account: ").append(PreferenceUtils.stringPref(PageInfo.instance, "Utente_Account", "", false, ""))
			.append(" Phone: ");
			
		// This default stays in the body if reading the build fields throws.
		String phone = "Uknown";
		try{
			
			phone = Build.MANUFACTURER + " " + Build.MODEL;
			
		}catch(Exception ex){
			// Device model not available
		}
		
		bodyBuilder.append(phone).append(" ]");
		String body = bodyBuilder.toString();

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@sampleapps.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// Without a mail app to handle mailto:, nothing is sent and nothing is shown. An
		// unresolved intent would otherwise throw from startActivity.
		if(intent.resolveActivity(getPackageManager()) != null){

			startActivity(intent);

		}
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
	}

	/**
	 * The page fragments are static with public no-arg constructors because the framework
	 * recreates fragments by reflection on restore.
	 */
	public static class PlaceholderFragment_Informazioni extends Fragment {

		public PlaceholderFragment_Informazioni() {
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
			
			// Inflate the layout
			View rootView = inflater.inflate(R.layout.fragment_info_informazioni, container, false);

			TextView lblVersione = (TextView)rootView.findViewById(R.id.lblVersione);
			// Shows the same hard-coded version as the support email subject.
			lblVersione.setText("2.0.11");

			// Apply the layout
			return rootView;
			
		}
	}
	
	public static class PlaceholderFragment_Feedback extends Fragment {

		public PlaceholderFragment_Feedback() {
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
			
			// Inflate the layout
			View rootView = inflater.inflate(R.layout.fragment_info_feedback, container, false);
			
			Button bttnBug = (Button)rootView.findViewById(R.id.bttnBug);
			bttnBug.setOnClickListener(new BugsClickListener(this));
			Button bttnFunction = (Button)rootView.findViewById(R.id.bttnNewFeature);
			bttnFunction.setOnClickListener(new FunctionalityClickListener(this));

			Button bttnTraduzioni = (Button)rootView.findViewById(R.id.bttnLocalization);
			bttnTraduzioni.setOnClickListener(new TranslationClickListener(this));
			
			// Apply the layout
			return rootView;
			
		}
		
		/**
		 * Produces a subject such as "Bug BOYBOT - 2.0.11". The user's message comes first, then
		 * the blank lines and the diagnostic block. This relies on PageInfo.instance having been
		 * set.
		 */
		public final void sendFeedbackEmail(String message, String subject){
			
			subject = subject + " " + "BoyBot".toUpperCase() + " - 2.0.11";
			String cultureId = PreferenceUtils.stringPref(PageInfo.instance, "IDCultura", "en", false, "");
			StringBuilder bodyBuilder = new StringBuilder(message)
				.append("\n\n\n\n\n")
				.append(PageInfo.instance.getString(R.string.Messaggio_Condivisione_Risposta))
				.append(" [Version: 2.0.11")
				.append(" Culture: ").append(cultureId)
				.append(" Device ID: ").append(UUID.randomUUID().toString())	
				.append(" Phone: ");
				
			String phone = "Uknown";
			try{
				
				phone = Build.MANUFACTURER + " " + Build.MODEL;
				
			}catch(Exception ex){
				// Device model not available
			}
			
			bodyBuilder.append(phone).append(" ]");
			String body = bodyBuilder.toString();

			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@sampleapps.example" });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			// As with the support mail, nothing is sent without a mail app to handle mailto:.
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			}
			
		}
	}
	
	public static class PlaceholderFragment_Ringraziamenti extends Fragment {

		public PlaceholderFragment_Ringraziamenti() {
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
			
			// Inflate the layout
			View rootView = inflater.inflate(R.layout.fragment_info_ringraziamenti, container, false);
			
			// Apply the layout
			return rootView;
			
		}
	}
	
	public static class PlaceholderFragment_Novita extends Fragment {

		public PlaceholderFragment_Novita() {
			
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
							   Bundle savedInstanceState) {
			
			// Inflate the layout
			View rootView = inflater.inflate(R.layout.fragment_info_novita, container, false);
			
			// Apply the layout
			return rootView;
			
		}
	}


}
