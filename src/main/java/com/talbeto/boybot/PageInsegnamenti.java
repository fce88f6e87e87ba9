/*
 * Shows the lessons taught to the bot as a list filtered by topic, plus an XP counter and a
 * rewarded-video offer that adds XP. The current topic lives in the static PageChat.defaultTopic,
 * which this screen and PageChat share. onCreate resets it to tutto, and the spinner rewrites it
 * on each selection before rebuilding the list. Adding a lesson opens InsegnamentiDetailsActivity,
 * and a RESULT_OK reply reloads the list for whatever topic is current. XP and the daily reward
 * counter are kept in preferences through PreferenceUtils.intPref, and the label is refreshed in
 * onCreate and in onResume.
 */
package com.talbeto.boybot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import app.listadapter.CourseListAdapter;
import app.account.BaseLocalizedActivity;
import com.talbeto.boybot.model.droid.tipologieInsegnamenti;
import data.InsegnamentiRepository;
import dialogs.DialogHelper;

public class PageInsegnamenti extends BaseLocalizedActivity {

	/**
	 * Built as a field initializer, so the repository gets this activity before onCreate has run.
	 */
	public final InsegnamentiRepository store = new InsegnamentiRepository(this);
	public CourseListAdapter adapter;
	public ListView listView;
	/**
	 * Self-reference used by the dialog, spinner and reward callbacks; it stays null until
	 * onCreate assigns it, so clickXP and VideoButton_Click depend on onCreate having run first.
	 */
	public PageInsegnamenti activity;
	/**
	 * Help text shown by HelpButton_Click, loaded in onCreate and again after a successful details
	 * result.
	 */
	public String instructions;
	public TextView xpLabel;
	
	/**
	 * Chooses the back-navigation target: true goes to PageChat, false to MainActivity.
	 */
	public boolean openChat = false;
	
	public void HelpButton_Click(View v){
	
		// Visualizzazione dialog
		DialogHelper.create(this, "", instructions).show();
	}
	
	public void clickXP(View v){
		
		// Visualizzazione dialog
		DialogHelper.create(this, "", activity.getString(R.string.Messaggio_Store_SpiegazioneXP)).show();
		
	}
	
	
	/**
	 * Opens the editor with an empty "fraseNonCapita" extra and request code 0; onActivityResult
	 * checks only the result code, not the request code.
	 */
	public void VoiceAggiungi_Click(View v){

		Intent detailsActivityIntent = new Intent(this, InsegnamentiDetailsActivity.class);
				
		detailsActivityIntent.putExtra("fraseNonCapita", "");

		startActivityForResult(detailsActivityIntent, 0);
	}
	
	public void VideoButton_Click(View view){
		
		// Crea dialog per la richiesta di conferma dell'utente
		new AlertDialog.Builder(this)
						.setMessage(activity.getString(R.string.video_reward_msg))
						.setTitle(activity.getString(R.string.video_reward_titolo))
						.setCancelable(true)		   
							.setNegativeButton(activity.getString(R.string.pulsante_no), null)
							.setPositiveButton(activity.getString(R.string.pulsante_si),
									new DialogInterface.OnClickListener() {
	
										 
										@Override
										public void onClick(DialogInterface dialog, int id) {

											// Daily cap check: each reward adds 50, so a counter
											// at 450 allows one more video, which brings it to
											// 500, and the next tap shows the "completed" toast
											// instead.
											int contatorePuntiReward = PreferenceUtils.intPref(activity, "puntiRewardVideoGiornalieri", 0, false, 0);
											
											if(contatorePuntiReward < 500){

												((MyApplication) getApplication()).showRewarded(PageInsegnamenti.this, new AdManager.RewardCallback() {

													@Override
													public void onRewarded() {
														int xp = PreferenceUtils.intPref(activity, "puntiXP", 0, false, 0);
														// The fourth argument true makes intPref store the
														// fifth value, so XP 120 becomes 170.
														PreferenceUtils.intPref(activity, "puntiXP", 0, true, xp + 50);
														// The counter is read again here rather than reusing
														// contatorePuntiReward, so the stored value reflects
														// the moment the reward arrives.
														PreferenceUtils.intPref(activity, "puntiRewardVideoGiornalieri", 0, true, PreferenceUtils.intPref(activity, "puntiRewardVideoGiornalieri", 0, false, 0) + 50);
														DialogHelper.create(activity, activity.getString(R.string.BottomBar_VoceEsperienza), activity.getString(R.string.messaggio_video_reward)).show();
													}

													@Override
													public void onUnavailable() {
														Toast.makeText(
																activity,
																activity.getString(R.string.messaggio_video_nondisponibile),
																Toast.LENGTH_SHORT
														).show();
													}
												});

											}else{
											
												// Visualizza messaggio
												Toast.makeText(activity, "DAILY REWARD COMPLETED. No more videos available today", Toast.LENGTH_SHORT)
												.show();
											}
										}
									}
							).show();
	
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode  == RESULT_OK){
		    // Reloads with the topic the spinner last set, so the filter survives the return from
		    // the editor.
		    adapter.courses = store.getLessons(PageChat.defaultTopic.toString());
		    adapter.notifyDataSetChanged();
		    
	    	int dimLista = adapter.getCount();
			instructions = activity.getString(R.string.PPInsegnamenti_Istruzioni);
	    	// The empty-list hint is visible only when the reloaded list has no items.
	    	if(dimLista == 0){
	    		emptyText.setVisibility(View.VISIBLE);
			}else{
				emptyText.setVisibility(View.GONE);
			}
	    	
		}
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super; it starts the chosen screen instead.
		if(openChat){
			startActivity(new Intent(this, PageChat.class));
		}else{
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	@Override
	public void onStop() {
		
		super.onStop();
	}
	
	public TextView emptyText;
	public Spinner filterSpinner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_insegnamenti);
		activity =  this;
		
		String chatTitle = getString(R.string.PivotPageChat_Insegnami_Titolo);
		
		ActionBar actionBar = getSupportActionBar();
		// Set up the action bar.
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				  .getColor(R.color.VerdeChiaro)));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(
		    getResources().getColor(R.color.VerdeScuro)));
		
						
		actionBar.setTitle(Html.fromHtml("<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + chatTitle + "</font>"));
		

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_barra);
        
        listView = (ListView) findViewById(R.id.list);
        // Reset to tutto so the list matches spinner position 0, the default selection; this also
        // changes the topic PageChat sees.
        PageChat.defaultTopic = tipologieInsegnamenti.tutto;
        adapter = new CourseListAdapter(this, store.getLessons(PageChat.defaultTopic.toString()));
		listView.setAdapter(adapter);
	
		
		try{
			// If the extra is missing, the cast yields null and unboxing it into a boolean throws,
			// so the catch sets openChat to true. A missing extra therefore means the back button
			// returns to the chat.
			this.openChat = (Boolean)getIntent().getSerializableExtra("vaiAllaChat");
		}catch(Exception exc){
			this.openChat = true;
		}
		
	
		
		// Gestione label per i messaggi che indicano la mancanza o meno di spiegazioni
		emptyText = (TextView)findViewById(R.id.txtSpiegazioneListaVuota);
	
		
		
		// Gestione filtro spiegazioni
		filterSpinner = (Spinner)findViewById((R.id.comboVisualizza));
		
		// Label dei punti XP
		xpLabel = (TextView)findViewById(R.id.lblXP);
		
		// Recupero XP
		int puntiXP = PreferenceUtils.intPref(activity, "puntiXP", 0, false, 0);
	
		// Scrive i punti XP
		xpLabel.setText(String.valueOf(puntiXP));
		
		
		// The order of these labels must match the switch cases in onItemSelected: 0 is all, 1 is
		// jokes, 2 is chat.
		String[] categorieAssociazioni = {activity.getString(R.string.PPInsegnamenti_Visualizza_Tutto),
										  activity.getString(R.string.tipoInsegnamento_scherzo),
										  activity.getString(R.string.tipoInsegnamento_chat)};
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,	   
	  													android.R.layout.simple_spinner_dropdown_item, categorieAssociazioni);
		
		// Lista categorie
		filterSpinner.setAdapter(dataAdapter);
		// Selezione di default
		filterSpinner.setSelection(0);
		// on select event
		filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				
				switch (position) {
				case 0: // Visualizza tutto
					PageChat.defaultTopic = tipologieInsegnamenti.tutto;
					break;
				case 1: // Visualizza scherzi
					PageChat.defaultTopic = tipologieInsegnamenti.scherzo;
					break;
				case 2:  // Visualizza chat
					PageChat.defaultTopic = tipologieInsegnamenti.chat;
					break;
				// An unexpected position leaves the current topic unchanged, and the list is still
				// rebuilt with it.
				default:
					break;
				}
				
			    // A new adapter replaces the old field, so later code such as onActivityResult
			    // works on the list now shown.
			    adapter = new CourseListAdapter(activity, store.getLessons(PageChat.defaultTopic.toString()));
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				listView.invalidateViews();
				listView.refreshDrawableState();
				
			}
		});
		
		    	// Sets the initial empty-list hint for the tutto list loaded above.
		    	int dimLista = adapter.getCount();
				instructions = activity.getString(R.string.PPInsegnamenti_Istruzioni);
		    	if(dimLista == 0){
		    		emptyText.setVisibility(View.VISIBLE);
				}else{
					emptyText.setVisibility(View.GONE);
				}
	}


	
	// region "Menu"
	
	@Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_page_insegnamenti, menu);
        return true;
    }
	
	/**
	 * Every menu item, including home/up, is passed to the default handling.
	 */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		
		return super.onOptionsItemSelected(item);
		
	}

	@Override
	public void onResume() {
		// Refreshes XP on each resume so points earned elsewhere appear. xpLabel was set in
		// onCreate, which always runs before the first onResume.
		super.onResume();
    	
		// Recupero XP
		int puntiXP = PreferenceUtils.intPref(activity, "puntiXP", 0, false, 0);
	
		// Scrive i punti XP
		xpLabel.setText(String.valueOf(puntiXP));
	}
	
	// endregion (Menu)

	@Override
	public void onStart() {
		super.onStart();
	}
}
