package app.account;

import android.widget.TextView;

import g2.i_2;

import java.text.DecimalFormat;
import java.util.Currency;

/**
 * Fills the price labels for one product. It sets TextView text, so it must run on the main
 * thread.
 */
public final class SubscriptionPriceUpdater2 implements Runnable {

    public final i_2 subscription;
    public final TextView monthlyPrice;
    public final TextView monthlyPerMonth;
    public final TextView yearlyPrice;

    public SubscriptionPriceUpdater2(i_2 subscription, TextView monthlyPrice, TextView monthlyPerMonth, TextView yearlyPrice) {
        this.subscription = subscription;
        this.monthlyPrice = monthlyPrice;
        this.monthlyPerMonth = monthlyPerMonth;
        this.yearlyPrice = yearlyPrice;
    }

    @Override
    public void run() {
        // Product ids are matched ignoring case, and any other id leaves all three labels
        // untouched. h, and the b.a list in its last element, must both be non-empty, or
        // get(size() - 1) throws.
        if (subscription.c.equalsIgnoreCase("subscription_month")) {
            // Monthly plan: show the formatted price of its last offer
            String month = ((i_2.b_2) ((i_2.d) subscription.h.get(subscription.h.size() - 1))
                    .b.a.get(((i_2.d) subscription.h.get(subscription.h.size() - 1))
                            .b.a.size() - 1)).a;
            monthlyPrice.setText(month);
        } else if (subscription.c.equalsIgnoreCase("subscription_year")) {
            // Yearly plan: show the formatted price of its last offer
            String year = ((i_2.b_2) ((i_2.d) subscription.h.get(subscription.h.size() - 1))
                    .b.a.get(((i_2.d) subscription.h.get(subscription.h.size() - 1))
                            .b.a.size() - 1)).a;
            // Same last-of-last element as above, read again for its b and c fields.
            long yearPriceMicro = ((i_2.b_2) ((i_2.d) subscription.h.get(subscription.h.size() - 1))
                    .b.a.get(((i_2.d) subscription.h.get(subscription.h.size() - 1))
                            .b.a.size() - 1)).b;
            String symbol = ((i_2.b_2) ((i_2.d) subscription.h.get(subscription.h.size() - 1))
                    .b.a.get(((i_2.d) subscription.h.get(subscription.h.size() - 1))
                            .b.a.size() - 1)).c;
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
