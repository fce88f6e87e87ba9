package com.talbeto.boybot;

import android.content.DialogInterface;

/**
 * Neutral choice of the no-XP dialog: closes the dialog and changes nothing.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
