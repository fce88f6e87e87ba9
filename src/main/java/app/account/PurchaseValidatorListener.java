package app.account;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.talbeto.boybot.PurchaseManager;

import java.util.ArrayList;

public final class PurchaseValidatorListener implements AppsFlyerInAppPurchaseValidatorListener {
    public final PurchaseManager store;
    public final Purchase purchase;

    public PurchaseValidatorListener(PurchaseManager store, Purchase purchase) {
        this.store = store;
        this.purchase = purchase;
    }

    @Override
    public void onValidateInApp() {
        Purchase purchase = this.purchase;
        ArrayList<String> products = purchase.b();
        String purchaseToken = purchase.a();
        // Acknowledgement happens only after AppsFlyer validation succeeds. On failure nothing is
        // acknowledged.
        this.store.acknowledgePurchase(purchaseToken, products);
    }

    @Override
    public void onValidateInAppFailure(String errorMessage) {
    }
}
