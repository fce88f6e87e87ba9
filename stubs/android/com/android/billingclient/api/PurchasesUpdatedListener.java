// Stand-in for Google Play Billing (com.android.billingclient.api, not rebuilt here): same package, class and method names; nothing is ever bought.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
