package app.account;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeto.boybot.MainActivity;
import com.talbeto.boybot.R;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

/**
 * Opens the plan-choice dialog only when both the monthly and yearly prices are known. Otherwise
 * it shows a store-connection toast.
 */
public final class SubscriptionCheckClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final AlertDialog dialog;

    public SubscriptionCheckClickListener(MainActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The triggering dialog closes first, whichever branch follows.
        dialog.dismiss();
        boolean pricesKnown = true;

        // Initialize variables
        long yearPriceMicros = 0;
        long monthPriceMicros = 0;

        if (activity.products != null) {
            // A price stays 0 if products is null or lacks that id, and a repeated id keeps the
            // last one's price. Each offer list, and the phase list of its last offer, must be non-empty, or
            // get(size() - 1) throws.
            for (ProductDetails subscription : activity.products) {
                if (subscription.getProductId().equalsIgnoreCase("subscription_month")) {
                    // Monthly plan: keep the price in micros of its last offer
                    monthPriceMicros = subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                            .getPricingPhases().getPricingPhaseList().get(subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                                    .getPricingPhases().getPricingPhaseList().size() - 1).getPriceAmountMicros();
                } else if (subscription.getProductId().equalsIgnoreCase("subscription_year")) {
                    // Yearly plan: keep the price in micros of its last offer
                    yearPriceMicros = subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                            .getPricingPhases().getPricingPhaseList().get(subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                                    .getPricingPhases().getPricingPhaseList().size() - 1).getPriceAmountMicros();
                }
            }
        }
        // pricesKnown stays true only when both prices are above zero, so a 0 price counts as
        // missing.
        if (!(yearPriceMicros > 0 && monthPriceMicros > 0)) {
            pricesKnown = false;
        }
        // If the price of either subscription is missing, show an error Toast.
        // Otherwise, show the subscription dialog
        if (!pricesKnown) {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connessione_store_non_riuscita),
                    Toast.LENGTH_LONG).show();
        } else {
            final List<ProductDetails> subscriptionDetails = activity.products;

            // Build the subscription dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
            // Not cancelable, so only the continue and no buttons close it.
            builder.setCancelable(false);
            View promptView = activity.getLayoutInflater().inflate(R.layout.exp_dialog_subscription, null);
            builder.setView(promptView);
            final AlertDialog sub_dialog = builder.create();
            // Shown before the price updates are posted. Those run later on the main looper, after
            // this handler returns.
            sub_dialog.show();
            TextView yearlyPrice = promptView.findViewById(R.id.priceOption1);
            TextView monthPrice1 = promptView.findViewById(R.id.monthlypriceOption1);
            TextView yearlyMonthPrice = promptView.findViewById(R.id.monthlypriceOption2);

            // Asynchronously update the TextView elements showing the cost of each subscription
            if (subscriptionDetails != null) {
                for (ProductDetails subscription : subscriptionDetails) {
                    new Handler(Looper.getMainLooper()).post(new SubscriptionPriceUpdater(subscription, yearlyMonthPrice, yearlyPrice, monthPrice1));
                }
            }
            Button bttnContinue = promptView.findViewById(R.id.bttnContinue);

            // Set a click listener on the continue button.
            bttnContinue.setOnClickListener(new SubscriptionDialogClickListener(activity, sub_dialog));

            Button bttnNo = promptView.findViewById(R.id.bttnNo);

            // Set a click listener on the cancel button.
            bttnNo.setOnClickListener(new DismissDialogClickListener(sub_dialog));

            // Retrieve the views that represent each plan option and its check mark
            View layoutOne = promptView.findViewById(R.id.constraintOption1);
            View imageViewCheckOne = promptView.findViewById(R.id.checkOption1);

            View layoutTwo = promptView.findViewById(R.id.constraintOption2);
            View imageViewCheckTwo = promptView.findViewById(R.id.checkOption2);

            // Set a click listener on plan option one
            layoutOne.setOnClickListener(new Option1ClickListener(activity, layoutOne, imageViewCheckOne, layoutTwo, imageViewCheckTwo));

            // Set a click listener on plan option two
            layoutTwo.setOnClickListener(new OverlayTabClickListener(activity, layoutTwo, imageViewCheckTwo, layoutOne, imageViewCheckOne));
        }
    }
}
