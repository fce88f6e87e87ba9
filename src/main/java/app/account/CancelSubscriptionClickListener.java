/*
 * Click handler that only dismisses the AlertDialog it was given, without any other action.
 */
package app.account;

import android.app.AlertDialog;
import android.view.View;

public final class CancelSubscriptionClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public CancelSubscriptionClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
