package app.account;

import android.view.View;

/**
 * Closes the dialog given at construction whenever the bound view is clicked.
 */
public final class DismissDialogClickListener2 implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissDialogClickListener2(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
