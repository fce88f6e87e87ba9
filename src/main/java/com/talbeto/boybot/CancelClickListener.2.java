package com.talbeto.boybot;

import android.content.DialogInterface;

/**
 * Negative button of the rating dialog: it cancels the dialog and saves nothing.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
