/*
 * Shows the Play Billing prices of the two subscriptions in the screen's text views. For the
 * monthly product, the formatted price of the last pricing phase of the last offer goes into
 * monthPriceView. For the yearly product, the same phase's formatted price goes into yearPriceView
 * and yearDiscountView is cleared. Because it sets TextView text, it must run on the main thread.
 */
package app.account;

import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Currency;

/**
 * Runnable that writes store prices into the views. Only the product whose id equals
 * "subscription_month" or "subscription_year", ignoring case, changes anything; any other value
 * leaves every view as it is.
 */
public final class SubscriptionPriceUpdater implements Runnable {
    public final com.android.billingclient.api.ProductDetails subscriptionDetails;
    public final TextView monthPriceView;
    public final TextView yearDiscountView;
    public final TextView yearPriceView;

    public SubscriptionPriceUpdater(com.android.billingclient.api.ProductDetails details,
                                    TextView monthPrice, TextView yearDiscount, TextView yearPrice) {
        this.subscriptionDetails = details;
        this.monthPriceView = monthPrice;
        this.yearDiscountView = yearDiscount;
        this.yearPriceView = yearPrice;
    }

    @Override
    public void run() {
        com.android.billingclient.api.ProductDetails productDetails = this.subscriptionDetails;
        TextView monthPrice = this.monthPriceView;
        int lastOffer;
        if (productDetails.getProductId().equalsIgnoreCase("subscription_month")) {
            String price;
            // Always reads the last offer, and within it the last pricing phase. An empty list
            // at either level makes get(-1) throw.
            lastOffer = productDetails.getSubscriptionOfferDetails().size() - 1;
            // Example: with offers [intro, base] and base phases [free trial, €4.99], index 1 then
            // the last phase gives "€4.99" in the month view.
            price = productDetails.getSubscriptionOfferDetails().get(lastOffer).getPricingPhases().getPricingPhaseList().get(productDetails.getSubscriptionOfferDetails().get(lastOffer).getPricingPhases().getPricingPhaseList().size() - 1).getFormattedPrice();
            monthPrice.setText(price);
        } else {
            if (productDetails.getProductId().equalsIgnoreCase("subscription_year")) {
                DecimalFormat df;
                String moneda;
                String price;
                String formatoPrezzo;
                long prezzoOriginale;
                Currency currency;
                String simValuta;
                // These two indices are computed once and reused for the formatted price, the
                // micros and the currency code, so all three come from the same phase.
                int lastYearOffer = productDetails.getSubscriptionOfferDetails().size() - 1;
                int lastYearPhase = productDetails.getSubscriptionOfferDetails().get(lastYearOffer).getPricingPhases().getPricingPhaseList().size() - 1;
                price = productDetails.getSubscriptionOfferDetails().get(lastYearOffer).getPricingPhases().getPricingPhaseList().get(lastYearPhase).getFormattedPrice();

                prezzoOriginale = productDetails.getSubscriptionOfferDetails().get(lastYearOffer).getPricingPhases().getPricingPhaseList().get(lastYearPhase).getPriceAmountMicros();
                moneda = productDetails.getSubscriptionOfferDetails().get(lastYearOffer).getPricingPhases().getPricingPhaseList().get(lastYearPhase).getPriceCurrencyCode();
                // monthly equivalent of the yearly price (micros / 12); currently not displayed
                df = new DecimalFormat("#.##");
                // Worked example: 59,990,000 micros / 12,000,000 = 4.9992, which "#.##" rounds to
                // "5" because trailing zeros are dropped; 47,880,000 micros gives "3.99".
                formatoPrezzo = df.format((float) prezzoOriginale / 12000000f);
                // Currency.getInstance throws IllegalArgumentException for a code that is not ISO
                // 4217, and that happens before either yearly view is updated.
                currency = Currency.getInstance(moneda);
                simValuta = currency.getSymbol();

                // The discount line is emptied rather than filled, so the yearly row shows only
                // the price.
                this.yearDiscountView.setText("");
                this.yearPriceView.setText(price);
            }
        }
    }
}
