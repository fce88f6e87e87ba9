/*
 * Passes the Mobile Ads reward event on to a RewardCallback's onRewarded and does nothing when the
 * callback is null, so an ad can be shown with no reward handler attached.
 */
package com.talbeto.boybot;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardEarnedListener implements OnUserEarnedRewardListener {

    public final AdManager.RewardCallback listener;

    public RewardEarnedListener(AdManager.RewardCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        if (listener != null) {
            listener.onRewarded();
        }
    }
}
