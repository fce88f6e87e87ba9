/*
 * Handles the low-XP dialog's watch-video button by asking the application to show a rewarded ad
 * over the battery page; AdRewardCallback receives the result and credits the page through this
 * listener's buyListener.
 */
package com.talbeto.boybot;

import android.content.DialogInterface;

public final class WatchAdDialogListener implements DialogInterface.OnClickListener {// Bottone "Guarda video": mostra il video ricompensa
    public final BatteryBuyClickListener buyListener;

    public WatchAdDialogListener(BatteryBuyClickListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast requires the application object to be a MyApplication, or it throws
        // ClassCastException.
        MyApplication app = (MyApplication) buyListener.page.getApplication();

        app.showRewarded(
                buyListener.page,
                new AdRewardCallback(this)
        );
    }
}
