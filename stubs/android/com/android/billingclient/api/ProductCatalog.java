// Stand-in for Google Play Billing (com.android.billingclient.api, not rebuilt here): same package, class and method names; nothing is ever bought.
package com.android.billingclient.api;

import java.util.Collections;

/** The stand-in store's catalog: the app's seven products, their types and prices (EUR). */
final class ProductCatalog {
    private ProductCatalog() {}

    // productId, productType, formatted price, price in micros
    private static final String[][] ROWS = {
            {"xp_500", "inapp", "\u20ac0.99", "990000"},
            {"xp_1000", "inapp", "\u20ac1.99", "1990000"},
            {"xp_2000", "inapp", "\u20ac3.49", "3490000"},
            {"xp_5000", "inapp", "\u20ac7.99", "7990000"},
            {"remove_ads", "inapp", "\u20ac2.99", "2990000"},
            {"subscription_month", "subs", "\u20ac2.99", "2990000"},
            {"subscription_year", "subs", "\u20ac29.99", "29990000"},
    };

    static ProductDetails find(String productId, String productType) {
        for (String[] row : ROWS) {
            if (!row[0].equals(productId) || !row[1].equals(productType)) continue;
            if (row[1].equals("inapp")) {
                return new ProductDetails(row[0], new ProductDetails.OneTimePurchaseOfferDetails(row[2]), null);
            }
            ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(row[2], Long.parseLong(row[3]), "EUR");
            return new ProductDetails(row[0], null, Collections.singletonList(new ProductDetails.SubscriptionOfferDetails(
                    "offer-token-" + row[0], new ProductDetails.PricingPhases(Collections.singletonList(phase)))));
        }
        return null;
    }
}
