package com.talbeto.boybot;

import android.content.DialogInterface;

import com.talbeto.boybot.model.droid.ImageEntry;

/**
 * Confirms a store dialog by starting the purchase of the chosen entry.
 */
public final class PositiveClickListener implements DialogInterface.OnClickListener {
    public final ImageEntry item;

    public PositiveClickListener(ImageEntry item) {
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The entry's product id is lowercased. This needs MainActivity.instance to
        // be set.
        MainActivity.instance.billingManager.purchase(item.productId.toLowerCase());
    }
}
