/*
 * Purchase button handler that closes the dialog, then starts a purchase through MainActivity's
 * billing manager. It buys the yearly product when PagePersonalizzazione.defaultFlag is 1, and the
 * monthly product for any other value, including 2.
 */
package app.account;

import android.view.View;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.PagePersonalizzazione;

public final class SubscriptionPurchaseClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public SubscriptionPurchaseClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (PagePersonalizzazione.defaultFlag == 1){
            MainActivity.instance.billingManager.purchase("subscription_year");
        }else
            MainActivity.instance.billingManager.purchase("subscription_month");
    }
}
