/*
 * View click handler that dismisses the dialog it was built with, for example from a cancel button
 * inside that dialog.
 */
package app.account;

import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {

    public final android.content.DialogInterface dialog;

    public DismissDialogClickListener(android.content.DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
