package com.talbeto.boybot;

import android.content.DialogInterface;

/**
 * Dialog listener invoked when the user accepts watching a rewarded ad to cover the XP shortfall;
 * it requests the ad and, on reward, grants XP.
 */
public final class InsufficientXpBuyListener implements DialogInterface.OnClickListener {
  
  public final SaveConfirmListener m_saveListener;
  
  public InsufficientXpBuyListener(SaveConfirmListener saveListener) {
    super();
    m_saveListener = saveListener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {

	  // The reward only adds points. The teaching is not saved here, so the user has to press save
	  // again afterwards.
	  MyApplication app = (MyApplication) m_saveListener.m_padre.getApplication();
	  app.showRewarded(m_saveListener.m_figlio,new BuyXpResultCallback(this));
  }
}
