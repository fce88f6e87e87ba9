/*
 * Handles the outcome of a rewarded ad asked for from the insufficient-XP dialog: a short toast
 * when no ad is available, or the details screen's XP reward once earned.
 */
package com.talbeto.boybot;

import android.content.Context;
import android.widget.Toast;

public final class BuyXpResultCallback implements AdManager.RewardCallback {

	public final InsufficientXpBuyListener m_buyListener;

	public BuyXpResultCallback (InsufficientXpBuyListener buyListener) {
		super();
		m_buyListener = buyListener;
	}

	@Override
	public void onUnavailable() {
		Context context = m_buyListener.m_saveListener.m_padre.activityContext;
		Toast.makeText(context, context.getString(R.string.messaggio_video_nondisponibile), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRewarded() {
		m_buyListener.m_saveListener.m_padre.grantVideoReward();
	}
}
