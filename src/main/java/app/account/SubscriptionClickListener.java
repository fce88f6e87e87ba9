/*
 * Replaces the dialog given at construction with a subscription dialog, but only when the monthly
 * and yearly products both report a positive price. Prices come from
 * MainActivity.instance.products, matched by product id without regard to case. Each
 * ProductDetails then updates the dialog's price views through a task posted to the main looper,
 * and the dialog's buttons and option panels receive their own listeners. If either price is
 * missing, a long toast about the store connection is shown instead.
 */
package app.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.ProductDetails;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.R;

import java.util.List;

/**
 * Dismisses the current dialog and shows the subscription dialog (month / year options)
 * when both subscription prices are available from {@link MainActivity#instance} products.
 */
public final class SubscriptionClickListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final Activity activity;

    public SubscriptionClickListener(AlertDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The old dialog is dismissed first, so it is gone whichever branch follows.
        dialog.dismiss();
        // Zero stays as the "not found" value. Prices are in micros, so 4.99 in the store currency
        // reads as 4990000.
        long priceAnnoRave = 0;
        long priceMeseRave = 0;
        if (MainActivity.instance.products != null) {
            for (ProductDetails pd : MainActivity.instance.products) {
                // price of the last pricing phase of the last offer
                if (pd.getProductId().equalsIgnoreCase("subscription_month")) {
                    // This needs at least one offer and one pricing phase, since the index is
                    // size() - 1 in both lists.
                    priceMeseRave = pd.getSubscriptionOfferDetails().get(pd.getSubscriptionOfferDetails().size() - 1).getPricingPhases().getPricingPhaseList().get(pd.getSubscriptionOfferDetails().get(pd.getSubscriptionOfferDetails().size() - 1).getPricingPhases().getPricingPhaseList().size() - 1).getPriceAmountMicros();
                } else if (pd.getProductId().equalsIgnoreCase("subscription_year")) {
                    priceAnnoRave = pd.getSubscriptionOfferDetails().get(pd.getSubscriptionOfferDetails().size() - 1).getPricingPhases().getPricingPhaseList().get(pd.getSubscriptionOfferDetails().get(pd.getSubscriptionOfferDetails().size() - 1).getPricingPhases().getPricingPhaseList().size() - 1).getPriceAmountMicros();
                }
            }
        }
        // A missing product, or a null product list, leaves its price at zero and leads to the
        // toast.
        if (priceAnnoRave > 0 && priceMeseRave > 0) {
            List<ProductDetails> listProductDetails = MainActivity.instance.products;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setCancelable(false);
            View promptView = activity.getLayoutInflater().inflate(R.layout.exp_dialog_subscription, null);
            builder.setView(promptView);
            // The dialog is created before the views are looked up; promptView already belongs to
            // it through setView.
            final AlertDialog subscriptionDialog = builder.create();
            subscriptionDialog.show();
            TextView option1Text = promptView.findViewById(R.id.priceOption1);
            TextView month1 = promptView.findViewById(R.id.monthlypriceOption1);
            TextView month2 = promptView.findViewById(R.id.monthlypriceOption2);
            if (listProductDetails != null) {
                for (ProductDetails pd : listProductDetails) {
                    // One Handler per product posts its update to the main thread queue, so the
                    // texts change after this method returns.
                    new Handler(Looper.getMainLooper()).post(new ModelSubscriptionPriceUpdater(pd, month2, option1Text, month1));
                }
            }
            Button bttnContinue = promptView.findViewById(R.id.bttnContinue);
            // Both button listeners receive the new dialog, not the one dismissed above.
            bttnContinue.setOnClickListener(new SubscriptionPurchaseClickListener(subscriptionDialog));
            Button bttnNo = promptView.findViewById(R.id.bttnNo);
            bttnNo.setOnClickListener(new DismissDialogClickListener(subscriptionDialog));
            View constraintOption1 = promptView.findViewById(R.id.constraintOption1);
            View checkOption1 = promptView.findViewById(R.id.checkOption1);
            View constraintOption2 = promptView.findViewById(R.id.constraintOption2);
            View checkOption2 = promptView.findViewById(R.id.checkOption2);
            // Each option panel gets its own view, the activity, its check mark, and the other
            // panel with that panel's check mark, mirrored between the two.
            constraintOption1.setOnClickListener(new PersonalizationOption1Selector(constraintOption1, activity, checkOption1, constraintOption2, checkOption2));
            constraintOption2.setOnClickListener(new PersonalizationOption2Selector(constraintOption2, activity, checkOption2, constraintOption1, checkOption1));
        } else {
            // In this case the connection to the store fails.
            Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connessione_store_non_riuscita), Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
