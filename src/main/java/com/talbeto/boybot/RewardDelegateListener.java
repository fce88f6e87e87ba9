/*
 * Adapts the Mobile Ads reward event to a RewardCallback by calling its onRewarded directly, so
 * the callback passed in must not be null.
 */
package com.talbeto.boybot;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class RewardDelegateListener implements OnUserEarnedRewardListener {

    public final AdManager.RewardCallback listener;

    public RewardDelegateListener(AdManager.RewardCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        listener.onRewarded();
    }
}
