/*
 * Dialog button listener that asks the application to show a rewarded ad over the battery page;
 * VideoAdCallback gets the result and reaches the page back through this listener.
 */
package com.talbeto.boybot;

import android.content.DialogInterface;

public final class ShowVideoAdListener implements DialogInterface.OnClickListener {

    public final BatteryVideoRewardClickListener rewardListener;

    public ShowVideoAdListener(BatteryVideoRewardClickListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the application object to be a MyApplication, or it throws
        // ClassCastException.
        MyApplication app = (MyApplication) rewardListener.page.getApplication();

        app.showRewarded(
                rewardListener.page,
                new VideoAdCallback(this)
        );
    }
}
