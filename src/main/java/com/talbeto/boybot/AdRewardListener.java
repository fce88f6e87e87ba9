/*
 * Forwards the Mobile Ads reward event to the reward callback held by the RewardedAdLoader that
 * showed the ad, and skips it when that loader has no callback.
 */
package com.talbeto.boybot;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

public final class AdRewardListener implements OnUserEarnedRewardListener {

    public final RewardedAdLoader adLoader;

    public AdRewardListener(RewardedAdLoader rewardedAdLoader) {
        adLoader = rewardedAdLoader;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {

        if (adLoader.callback != null) {
            adLoader.callback.onRewarded();
        }
    }

}
