package com.talbeto.boybot;

import android.app.AlertDialog;
import android.view.View;

/**
 * OnClickListener for the "watch video" XP-reward button: asks the user to confirm, then shows a
 * rewarded ad from which the reward is granted on completion.
 */
public final class VideoRewardClickListener implements View.OnClickListener {

    public final InsegnamentiDetailsActivity m_padre;
    public final InsegnamentiDetailsActivity m_figlio;

    /**
     * @param parent Host activity of the flow.
     * @param child Activity passed to the rewarded ad request.
     */
    public VideoRewardClickListener(InsegnamentiDetailsActivity parent, InsegnamentiDetailsActivity child) {
        m_padre = parent;
        m_figlio = child;
    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelable and No has no listener, so both simply close it. Only Yes goes
        // on to request the ad; the points are added later by VideoRewardResultCallback.
        new AlertDialog.Builder(m_padre.activityContext)
                .setMessage(m_padre.activityContext.getString(R.string.video_reward_msg))
                .setTitle(m_padre.activityContext.getString(R.string.video_reward_titolo))
                .setCancelable(true)
                .setNegativeButton(m_padre.activityContext.getString(R.string.pulsante_no), null)
                .setPositiveButton(m_padre.activityContext.getString(R.string.pulsante_si), new VideoRewardConfirmListener(this))
                .show();
    }
}
