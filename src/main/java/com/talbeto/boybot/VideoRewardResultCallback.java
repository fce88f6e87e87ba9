/*
 * Handles the outcome of a rewarded ad asked for from the video-reward confirmation: it walks back
 * through the confirm and click listeners to the details screen, then shows an unavailable toast
 * or calls grantVideoReward, which adds 50 XP.
 */
package com.talbeto.boybot;

import android.content.Context;
import android.widget.Toast;

public final class VideoRewardResultCallback implements AdManager.RewardCallback {

	public final VideoRewardConfirmListener m_confirmListener;


	public VideoRewardResultCallback(VideoRewardConfirmListener confirmListener) {
		super();
		m_confirmListener = confirmListener;
	}

	/**
	 * Il video non e disponibile in questo momento
	 */
	@Override
	public void onUnavailable()
	{
		Context context = m_confirmListener.m_clickListener.m_padre.activityContext;
		Toast.makeText(
				context,
				context.getString(R.string.messaggio_video_nondisponibile),
				Toast.LENGTH_SHORT
		).show();
	}

	/**
	 * Premio in punti XP per l'utente
	 */
	@Override
	public void onRewarded()
	{
		m_confirmListener.m_clickListener.m_padre.grantVideoReward();
	}
}
