/*
 * Links AppsFlyer in-app purchase validation to the billing layer. After a successful validation,
 * it copies the purchase's product ids into a new list and passes them with the purchase token to
 * BillingManager.acknowledgePurchase. A failed validation does nothing, so the purchase is not
 * acknowledged through this path.
 */
package app.account;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.talbeto.boybot.BillingManager;

import java.util.ArrayList;

public final class PurchaseValidatorListener implements AppsFlyerInAppPurchaseValidatorListener {
    public final BillingManager store;
    public final Purchase purchase;

    public PurchaseValidatorListener(BillingManager store, Purchase purchase) {
        this.store = store;
        this.purchase = purchase;
    }

    @Override
    public void onValidateInApp() {
        Purchase purchase = this.purchase;
        ArrayList<String> products = new ArrayList<>(purchase.getProducts());
        String purchaseToken = purchase.getPurchaseToken();
        this.store.acknowledgePurchase(purchaseToken, products);
    }

    @Override
    public void onValidateInAppFailure(String errorMessage) {
    }
}
