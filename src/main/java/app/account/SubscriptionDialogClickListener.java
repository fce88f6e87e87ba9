/*
 * Dismisses the subscription dialog, then starts a purchase through MainActivity.billingManager.
 * It buys "subscription_year" when pageIndex is 1, as set by Option1ClickListener, and
 * "subscription_month" for any other value.
 */
package app.account;

import android.app.AlertDialog;
import android.view.View;

import com.talbeto.boybot.MainActivity;

public final class SubscriptionDialogClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;

    public SubscriptionDialogClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the purchase starts, so it does not stay open over the
        // billing flow.
        this.dialog.dismiss();
        MainActivity a = this.activity;
        if (a.pageIndex == 1) {
            a.billingManager.purchase("subscription_year");
        } else {
            a.billingManager.purchase("subscription_month");
        }
    }
}
