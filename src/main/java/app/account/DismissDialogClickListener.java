package app.account;

import android.view.View;

/**
 * Closes the dialog given at construction whenever the bound view is clicked.
 */
public final class DismissDialogClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.b_2 dialog;

    public DismissDialogClickListener(androidx.appcompat.app.b_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
