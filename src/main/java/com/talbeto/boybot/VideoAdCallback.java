/*
 * Receives the rewarded-ad result for ads started by ShowVideoAdListener, reaching back through
 * that listener to the battery page: a short toast when no ad is available, and awardVideoReward
 * to add XP once the reward is earned.
 */
package com.talbeto.boybot;

import android.content.Context;
import android.widget.Toast;

public final class VideoAdCallback implements AdManager.RewardCallback {

    public final ShowVideoAdListener showListener;

    public VideoAdCallback(ShowVideoAdListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onUnavailable() {
        Context context = showListener.rewardListener.page;
        Toast.makeText(
                context,
                context.getString(R.string.messaggio_video_nondisponibile),
                Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    public void onRewarded() {
        showListener.rewardListener.page.awardVideoReward();
    }
}
