/*
 * Walks the user through a fixed sequence of tutorial screens inside one activity, driven by a
 * single step counter. The next and previous buttons move stepIndex by one and call showStep.
 * showStep first resets every block to a common layout and then fills in the title, picture and
 * caption for the current step. Step 4 swaps the picture area for two name fields loaded from
 * preferences, and step 5 writes those fields back before showing its own content. Step 9 opens
 * the main screen, and the back key goes to the chat or main screen depending on an extra read at
 * creation.
 */
package com.talbeto.boybot;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import app.account.AppConfig;
import app.account.BaseLocalizedActivity;
import util.ResourceHelper;

public class PageTutorial extends BaseLocalizedActivity {

	/**
	 * The view fields stay null until onCreate looks them up; showStep dereferences them, so it
	 * can only run after those lookups.
	 */
	public LinearLayout inputBlock = null;
	public LinearLayout contentBlock = null;
	public LinearLayout detailBlock = null;
	public ImageView contentImage = null;
	public TextView contentText = null;
	public TextView imageLabel = null;
	public TextView titleText = null;
	public EditText droidNameInput = null;
    public EditText userNameInput = null;
    
	public Button previousButton = null;
	public Button nextButton = null;
	/**
	 * Set from the intent extra in onCreate and read only by onBackPressed to choose which screen
	 * comes next.
	 */
	public boolean openChat = false;
	/**
	 * Current tutorial step; showStep handles 0 to 9, and any other value matches no case and
	 * leaves only the common reset layout.
	 */
	public int stepIndex = 0;
	public String imageName;
		

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_tutorial);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeChiaro)));
		actionBar.setStackedBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.VerdeScuro)));
		
		// The colour is masked to its low 24 bits and printed as six hex digits, so 0xFFFFFFFF
		// becomes #FFFFFF; the alpha byte is dropped and the font tag gets a plain RGB colour.
		String htmlText = "<font color=\"" + String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.Bianco)) + "\">" + "Tutorial" + "</font>";
        actionBar.setTitle(Html.fromHtml(htmlText));					
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);	            
		// The up indicator drawable is resolved by its name at run time rather than through the R
		// class.
		int iBarra = ResourceHelper.getDrawableId(getApplicationContext(), "ic_barra");	            
		getSupportActionBar().setHomeAsUpIndicator(iBarra);	
		
		stepIndex = 0;
		
		previousButton = (Button)findViewById(R.id.bttnIndietro);
		nextButton = (Button)findViewById(R.id.bttnAvanti);
		
		// The click handlers do no bounds checks; showStep keeps the previous button invisible at
		// step 0, so the counter cannot be lowered below zero from the screen.
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stepIndex++;
				showStep();
			}			
		});
		
		previousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stepIndex--;
				showStep();				
			}			
		});
		
		inputBlock = (LinearLayout)findViewById(R.id.bloccoInserimento);
		contentBlock = (LinearLayout)findViewById(R.id.bloccoContenuto);
		detailBlock = (LinearLayout)findViewById(R.id.bloccoDettaglio);
		
		contentImage = (ImageView)findViewById(R.id.imgContenuto);
		imageLabel = (TextView)findViewById(R.id.txtEtichettaImmagine);
		contentText = (TextView)findViewById(R.id.txtContenuto);
		titleText = (TextView)findViewById(R.id.txtTitolo);
		TextView detailTitleText = (TextView)findViewById(R.id.txtImmagine);
		
		droidNameInput = (EditText)findViewById(R.id.txtNomeDroide);
		userNameInput = (EditText)findViewById(R.id.txtNomeUtente);
		
		
		// The extra is cast to Boolean and unboxed, so callers must start this activity with
		// vaiAllaChat set.
		openChat = (Boolean)getIntent().getSerializableExtra("vaiAllaChat");		
		
		// Draws step 0 once all views are bound.
		showStep();				
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_page_tutorial, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		
		return super.onOptionsItemSelected(item);
	}		
	
	/**
	 * Both branches start a new activity and then finish this one, so the tutorial leaves the back
	 * stack whichever target is chosen.
	 */
	@Override
	public final void onBackPressed()
	{
		if (openChat)
		{
			Intent intent = new Intent(this, PageChat.class);
			startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}		
		finish();
	}	
	
	public final void showStep()
	{		
		// Every call records the tutorial as seen, with the TRUE flag and value TRUE, so reaching
		// even the first step counts.
		PreferenceUtils.boolPref(this, "tutorialVisualizzato", PreferenceUtils.tutorialShownDefault, Boolean.TRUE, Boolean.TRUE);
		
		// These lines set the common layout: content shown, inputs, detail and text hidden,
		// previous invisible, next labelled forward. Each case then changes only what differs.
		inputBlock.setVisibility(LinearLayout.GONE);
		contentBlock.setVisibility(LinearLayout.VISIBLE);
		
		// INVISIBLE rather than GONE keeps the button's layout space.
		previousButton.setVisibility(View.INVISIBLE);
		
		detailBlock.setVisibility(LinearLayout.GONE);
		
		contentText.setVisibility(LinearLayout.GONE);
		
		nextButton.setText(getApplicationContext().getString(R.string.tutorial_veloce_avanti));
		
		switch (stepIndex)
		{
		case 0:
			previousButton.setVisibility(View.INVISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.tutorial_veloce_1_titolo));
			imageName = "droid_large_1";
			
			// The picture is looked up by name among this package's drawables; an unknown name
			// yields 0 from getIdentifier.
			int resId_0 = getApplicationContext().getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
			contentImage.setImageResource(resId_0);

			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_1_descrizione));
			break;
		case 1:
			previousButton.setVisibility(View.VISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.tutorial_veloce_2_titolo));
			imageName = "img_tutorial_1";
			
			int resId_1 = getApplicationContext().getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
			contentImage.setImageResource(resId_1);
			
			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_2_descrizione));
			break;
		case 2:
			previousButton.setVisibility(View.VISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.tutorial_veloce_2_titolo));
			imageName = "img_tutorial_6";
			
			int resId_2 = getApplicationContext().getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
			contentImage.setImageResource(resId_2);
			
			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_3_descrizione));
			break;
		case 3:
			previousButton.setVisibility(View.VISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.tutorial_veloce_3_titolo));
			imageName = "img_tutorial_2";
			
			int resId_3 = getApplicationContext().getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
			contentImage.setImageResource(resId_3);

			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_4_descrizione));
			break;
		case 4:
			previousButton.setVisibility(View.VISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.tutorial_veloce_5_titolo));
			
			// Step 4 hides the picture block and shows the name inputs in its place.
			contentBlock.setVisibility(LinearLayout.GONE);
			
			inputBlock.setVisibility(LinearLayout.VISIBLE);
			
			imageLabel.setText("");
			contentText.setText("");
			
			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_5_descrizione));					
			
			// The fields are filled from the stored names, defaulting to empty for the user and
			// BoyBot for the droid, so going back here from step 5 shows what was saved.
			String userName = PreferenceUtils.stringPref(this, "Utente_Nome", "", Boolean.FALSE, "");
			String droidName = PreferenceUtils.stringPref(this, "Droide_Nome", "BoyBot", Boolean.FALSE, "");
			userNameInput.setText(userName);
			droidNameInput.setText(droidName);
			break;
		case 5:
			// Entering step 5 from either direction writes the current field text. The fields
			// still hold the step 4 edits because showStep never clears them.
			PreferenceUtils.stringPref(this, "Utente_Nome", "", Boolean.TRUE, userNameInput.getText().toString());
			PreferenceUtils.stringPref(this, "Droide_Nome", "BoyBot", Boolean.TRUE, droidNameInput.getText().toString());
			
			
			previousButton.setVisibility(View.VISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.cpgt_modello_cambia));
			imageName = "img_tutorial_4";
			
			int resId_5 = getApplicationContext().getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
			contentImage.setImageResource(resId_5);

			AppConfig.getInstance();
			// The caption's _NUM_ placeholder is replaced with the literal 20.
			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_6_descrizione).replace("_NUM_", String.valueOf(20)));
			break;
		case 6:
			previousButton.setVisibility(View.VISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.tutorial_veloce_7_titolo));
			imageName = "img_tutorial_5";
			
			int resId_6 = getApplicationContext().getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
			contentImage.setImageResource(resId_6);
			
			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_7_descrizione));
			break;
		case 7:
			previousButton.setVisibility(View.VISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.tutorial_veloce_7_titolo));
			imageName = "img_tutorial_7";
			
			int resId_7 = getApplicationContext().getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
			contentImage.setImageResource(resId_7);
			
			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_8_descrizione));
			break;
		case 8:
			previousButton.setVisibility(View.VISIBLE);
			
			titleText.setText(getApplicationContext().getString(R.string.tutorial_veloce_8_titolo));
			imageName = "droid_large_1";
			
			int resId_8 = getApplicationContext().getResources().getIdentifier(imageName, "drawable", getApplicationContext().getPackageName());
			contentImage.setImageResource(resId_8);

			imageLabel.setText(getApplicationContext().getString(R.string.cpgt_tutorial_veloce_9_descrizione));
			break;
		case 9:						
			// Step 9 has no screen of its own; it opens the main activity without finishing this
			// one.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);			
			break;			
		}
	}	
	
}
