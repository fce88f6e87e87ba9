// Stand-in for Google Play Billing (com.android.billingclient.api, not rebuilt here): same package, class and method names; nothing is ever bought.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
