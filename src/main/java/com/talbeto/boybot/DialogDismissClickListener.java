/*
 * Click listener that dismisses the AlertDialog passed to its constructor each time the view it is
 * attached to is clicked.
 */
package com.talbeto.boybot;

import android.app.AlertDialog;
import android.view.View;

/** Closes the given dialog. */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogDismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
