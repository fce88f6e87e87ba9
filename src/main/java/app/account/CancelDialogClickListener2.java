package app.account;

import android.content.DialogInterface;

public final class CancelDialogClickListener2 implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancels the dialog whichever button index arrives in which.
        dialog.cancel();
    }
}
