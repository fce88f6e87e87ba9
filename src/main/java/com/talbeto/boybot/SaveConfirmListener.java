package com.talbeto.boybot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.talbeto.boybot.model.droid.ChatMessage;

/**
 * Dialog listener for the save-teaching confirmation: on Yes, if the user has enough XP it deducts
 * the required XP and persists the teaching before closing the activity; otherwise it offers a
 * rewarded ad.
 */
public final class SaveConfirmListener implements DialogInterface.OnClickListener {
  
  /**
   * The user's points as read when the confirmation dialog was built, not at click time.
   */
  public final int m_puntiTotali;
  public final int m_puntiRichiesti;
  /**
   * m_padre is used for fields, preferences and finishing; m_figlio only for the ad request. The
   * activity passes itself as both.
   */
  public final InsegnamentiDetailsActivity m_padre;
  public final InsegnamentiDetailsActivity m_figlio;

  /**
   * @param parent Teaching-details activity whose fields are read and saved.
   * @param userXp The XP the user currently has.
   * @param requiredXp The XP required by the teaching being saved.
   * @param child Activity passed to the rewarded ad request.
   */
  public SaveConfirmListener(InsegnamentiDetailsActivity parent, int userXp, int requiredXp, InsegnamentiDetailsActivity child) {
    m_padre = parent;
    m_puntiTotali = userXp;
    m_puntiRichiesti = requiredXp;
    m_figlio = child;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The check uses the stored snapshot, but the deduction re-reads the preference. For example,
    // 100 points and a cost of 30 leave 70.
    if(m_puntiTotali >= m_puntiRichiesti)
    {
      // Deduce i punti necessari per l'insegnamento
      int puntiResidui = PreferenceUtils.intPref(m_padre.activityContext, "puntiXP", 0, false, 0) - m_puntiRichiesti;
      PreferenceUtils.intPref(m_padre.activityContext, "puntiXP", 0, true, puntiResidui);
      // "puntiXP_Usati" accumulates all points spent on teachings.
      int puntiTotali = PreferenceUtils.intPref(m_padre.activityContext, "puntiXP_Usati", 0, false, 0) + m_puntiRichiesti;
      PreferenceUtils.intPref(m_padre.activityContext, "puntiXP_Usati", 0, true, puntiTotali);
    		
    	// Salva fisicamente l'insegnamento creato
  		Toast.makeText(m_padre.activityContext, m_padre.activityContext.getString(R.string.PPInsegnamenti_MSG_HoAppreso), Toast.LENGTH_LONG).show();
  		
  		// Same normalize, fill and save steps as the free path in trySave. The fields are
  		// normalized before fillPendingTeaching reads them.
  		String frase = m_padre.phraseInput.getText().toString();
        String risposta = m_padre.answerInput.getText().toString();
        m_padre.phraseInput.setText(ChatMessage.normalize(frase));
        m_padre.answerInput.setText(ChatMessage.normalize(risposta));
        m_padre.phraseInput.setText(ChatMessage.normalize(frase));
  		
        // Riempi il nuovo insegnamento per la fase di conferma
  		m_padre.fillPendingTeaching();
  		
  		// Salva il contenuto
        m_padre.teachingStore.save(m_padre.pendingTeaching);
        
  		// Avvisa l'attivita chiamante che l'insegnamento e' andato a buon fine e si e' chiusa correttamente
  		m_padre.setResult(android.app.Activity.RESULT_OK);
  		
  		m_padre.finish();
    }
    else
    {
			// With too few points nothing is saved or deducted. The activity stays open and the
			// user is offered a rewarded video instead.
			String messaggioDialogo = m_padre.activityContext.getString(R.string.nuovo_insegnamento_no_xp);

			//set up dialog
    	AlertDialog.Builder builder = new AlertDialog.Builder(m_padre.activityContext);
      builder.setTitle(m_padre.activityContext.getString(R.string.BottomBar_VoceEsperienza));
      builder
      			.setMessage(messaggioDialogo).setCancelable(false)
      			.setPositiveButton(m_padre.activityContext.getString(R.string.pulsante_si), new InsufficientXpBuyListener(this))
      			.setNegativeButton(m_padre.activityContext.getString(R.string.pulsante_no),new InsufficientXpCancelListener());
            	
      //create and show alert dialog
      AlertDialog scelta = builder.create();
      scelta.show();
    }
  }
}
