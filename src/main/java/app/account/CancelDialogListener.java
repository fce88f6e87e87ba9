package app.account;

import android.content.DialogInterface;

/** Generic dialog listener that just cancels the dialog */
final class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener() {
    }

    /**
     * cancel rather than dismiss, so any cancel listener on the dialog also runs.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
