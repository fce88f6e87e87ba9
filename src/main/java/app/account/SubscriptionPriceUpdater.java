package app.account;

import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Currency;

/**
 * Runnable that writes store prices into the views. Only the product whose c equals
 * "subscription_month" or "subscription_year", ignoring case, changes anything; any other value
 * leaves every view as it is.
 */
public final class SubscriptionPriceUpdater implements Runnable {
    public final g2.i_2 subscriptionDetails;
    public final TextView monthPriceView;
    public final TextView yearDiscountView;
    public final TextView yearPriceView;

    public SubscriptionPriceUpdater(g2.i_2 details,
                                    TextView monthPrice, TextView yearDiscount, TextView yearPrice) {
        this.subscriptionDetails = details;
        this.monthPriceView = monthPrice;
        this.yearDiscountView = yearDiscount;
        this.yearPriceView = yearPrice;
    }

    @Override
    public void run() {
        g2.i_2 productDetails = this.subscriptionDetails;
        TextView monthPrice = this.monthPriceView;
        int last;
        if (productDetails.c.equalsIgnoreCase("subscription_month")) {
            String price;
            // Always reads the last entry of h, and within it the last entry of b.a. An empty list
            // at either level makes get(-1) throw.
            last = productDetails.h.size() - 1;
            price = productDetails.h.get(last).b.a.get(productDetails.h.get(last).b.a.size() - 1).a;
            monthPrice.setText(price);
        } else {
            if (productDetails.c.equalsIgnoreCase("subscription_year")) {
                DecimalFormat df;
                String moneda;
                String price;
                String formatoPrezzo;
                long prezzoOriginale;
                Currency currency;
                String simValuta;
                int last2 = productDetails.h.size() - 1;
                int last3 = productDetails.h.get(last2).b.a.size() - 1;
                price = productDetails.h.get(last2).b.a.get(last3).a;

                prezzoOriginale = productDetails.h.get(last2).b.a.get(last3).b;
                moneda = productDetails.h.get(last2).b.a.get(last3).c;
                // monthly equivalent of the yearly price (micros / 12); currently not displayed
                df = new DecimalFormat("#.##");
                // Example: 29,990,000 / 12,000,000 = 2.499..., which "#.##" formats as "2.5".
                formatoPrezzo = df.format((float) prezzoOriginale / 12000000f);
                // Currency.getInstance throws on a string that isn't a known ISO 4217 code, which
                // would end run() before either year view is set.
                currency = Currency.getInstance(moneda);
                simValuta = currency.getSymbol();

                // The year branch always clears the discount text and never writes monthPriceView.
                this.yearDiscountView.setText("");
                this.yearPriceView.setText(price);
            }
        }
    }
}
