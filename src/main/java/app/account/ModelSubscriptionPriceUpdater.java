package app.account;

import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;

import java.text.DecimalFormat;
import java.util.Currency;

/**
 * Fills the price labels for one product. It sets TextView text, so it must run on the main
 * thread.
 */
public final class ModelSubscriptionPriceUpdater implements Runnable {

    public final ProductDetails subscription;
    public final TextView monthlyPrice;
    public final TextView monthlyPerMonth;
    public final TextView yearlyPrice;

    public ModelSubscriptionPriceUpdater(ProductDetails subscription, TextView monthlyPrice, TextView monthlyPerMonth, TextView yearlyPrice) {
        this.subscription = subscription;
        this.monthlyPrice = monthlyPrice;
        this.monthlyPerMonth = monthlyPerMonth;
        this.yearlyPrice = yearlyPrice;
    }

    @Override
    public void run() {
        // Product ids are matched ignoring case, and any other id leaves all three labels
        // untouched. The offer list and its last offer's phase list must both be non-empty, or
        // get(size() - 1) throws.
        if (subscription.getProductId().equalsIgnoreCase("subscription_month")) {
            // Monthly plan: show the formatted price of its last offer
            String month = subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                    .getPricingPhases().getPricingPhaseList().get(subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                            .getPricingPhases().getPricingPhaseList().size() - 1).getFormattedPrice();
            monthlyPrice.setText(month);
        } else if (subscription.getProductId().equalsIgnoreCase("subscription_year")) {
            // Yearly plan: show the formatted price of its last offer
            String year = subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                    .getPricingPhases().getPricingPhaseList().get(subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                            .getPricingPhases().getPricingPhaseList().size() - 1).getFormattedPrice();
            // Same last-of-last element as above, read again for its price in micros and currency code.
            long yearPriceMicro = subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                    .getPricingPhases().getPricingPhaseList().get(subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                            .getPricingPhases().getPricingPhaseList().size() - 1).getPriceAmountMicros();
            String symbol = subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                    .getPricingPhases().getPricingPhaseList().get(subscription.getSubscriptionOfferDetails().get(subscription.getSubscriptionOfferDetails().size() - 1)
                            .getPricingPhases().getPricingPhaseList().size() - 1).getPriceCurrencyCode();
            DecimalFormat df = new DecimalFormat("#.##");
            double priceper = yearPriceMicro / 12000000F;
            String price = df.format(priceper);
            Currency currency = Currency.getInstance(symbol);
            String localizedSymbol = currency.getSymbol();
            monthlyPerMonth.setText("");
            yearlyPrice.setText(year);
        }
    }
}
