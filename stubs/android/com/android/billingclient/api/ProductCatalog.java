// Stand-in for Google Play Billing (com.android.billingclient.api, not rebuilt here): same package, class and method names; nothing is ever bought.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The stand-in store's catalog: the app's seven products, their types and prices (EUR). */
final class ProductCatalog {
    private ProductCatalog() {}

    // productId, productType, name, description, formatted price, price in micros, billing period (subs)
    private static final String[][] ROWS = {
            {"xp_500", "inapp", "500 XP", "500 XP points", "\u20ac0.99", "990000", null},
            {"xp_1000", "inapp", "1000 XP", "1000 XP points", "\u20ac1.99", "1990000", null},
            {"xp_2000", "inapp", "2000 XP", "2000 XP points", "\u20ac3.49", "3490000", null},
            {"xp_5000", "inapp", "5000 XP", "5000 XP points", "\u20ac7.99", "7990000", null},
            {"remove_ads", "inapp", "Remove ads", "Removes the ads", "\u20ac2.99", "2990000", null},
            {"subscription_month", "subs", "Monthly subscription", "Unlimited use, monthly", "\u20ac2.99", "2990000", "P1M"},
            {"subscription_year", "subs", "Yearly subscription", "Unlimited use, yearly", "\u20ac29.99", "29990000", "P1Y"},
    };
    private static final String CURRENCY = "EUR";

    static ProductDetails find(String productId, String productType) {
        for (String[] row : ROWS) {
            if (!row[0].equals(productId) || !row[1].equals(productType)) continue;
            long micros = Long.parseLong(row[5]);
            if (row[6] == null) {
                return new ProductDetails(row[0], row[1], row[2], row[3],
                        new ProductDetails.OneTimePurchaseOfferDetails(row[4], micros, CURRENCY), null);
            }
            List<ProductDetails.PricingPhase> phases = new ArrayList<>();
            phases.add(new ProductDetails.PricingPhase(row[4], micros, CURRENCY, row[6]));
            List<ProductDetails.SubscriptionOfferDetails> offers = Collections.singletonList(
                    new ProductDetails.SubscriptionOfferDetails(row[0] + "-base", "offer-token-" + row[0],
                            new ProductDetails.PricingPhases(phases)));
            return new ProductDetails(row[0], row[1], row[2], row[3], null, offers);
        }
        return null;
    }
}
