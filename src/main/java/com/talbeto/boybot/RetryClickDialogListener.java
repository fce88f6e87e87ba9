/*
 * Handles the low-XP dialog's positive button by replaying a click on the buy listener's
 * buyButton, which in PageBatteria is the store button that opens the upgrades screen.
 */
package com.talbeto.boybot;

import android.content.DialogInterface;

public final class RetryClickDialogListener implements DialogInterface.OnClickListener {
    public final BatteryBuyClickListener buyListener;

    public RetryClickDialogListener(BatteryBuyClickListener buyListener) {
        this.buyListener = buyListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stessa logica del bottone "Vai a Store"
        buyListener.buyButton.callOnClick();
    }
}
