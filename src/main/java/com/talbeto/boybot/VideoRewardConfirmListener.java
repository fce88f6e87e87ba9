package com.talbeto.boybot;

import android.content.DialogInterface;

/**
 * Confirmation listener for the rewarded-video dialog: on Yes, it requests a rewarded ad from the
 * application; reward outcomes are handled by a {@link VideoRewardResultCallback}.
 */
public final class VideoRewardConfirmListener implements DialogInterface.OnClickListener {

    public final VideoRewardClickListener m_clickListener;

    public VideoRewardConfirmListener(VideoRewardClickListener clickListener) {
        super();
        m_clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The ad request goes through the application object. The callback keeps this listener so
        // it can reach the activity later.
        MyApplication app = (MyApplication) m_clickListener.m_padre.getApplication();
        app.showRewarded(m_clickListener.m_figlio, new VideoRewardResultCallback(this));
    }
}
