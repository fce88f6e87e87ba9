/*
 * Receives the result of a rewarded ad started from the low-XP dialog, reaching the battery page
 * through WatchAdDialogListener and its buy listener: a short toast when no ad is available,
 * awardVideoReward once the reward is earned.
 */
package com.talbeto.boybot;

import android.content.Context;
import android.widget.Toast;

public final class AdRewardCallback implements AdManager.RewardCallback {

    public final WatchAdDialogListener watchListener;

    public AdRewardCallback(WatchAdDialogListener watchListener) {
        this.watchListener = watchListener;
    }

    @Override
    public void onUnavailable() {
        Context context = watchListener.buyListener.page;
        Toast.makeText(
                context,
                context.getString(R.string.messaggio_video_nondisponibile),
                Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public void onRewarded() {
        // Adds the fixed video reward to the stored XP and refreshes the page's XP label.
        watchListener.buyListener.page.awardVideoReward();
    }
}
