// Stand-in for Google Play Billing (com.android.billingclient.api, not rebuilt here): same package, class and method names; nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The connection succeeds; product details come from ProductCatalog; every purchases or history
 * query answers none; a launched purchase ends unpaid (USER_CANCELED). Listeners run on the main
 * looper. Only completePurchaseForTest, called by a test, delivers a purchase.
 */
public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    BillingClient(Builder builder) {
        this.listener = builder.listener;
    }

    /**
     * The context is ignored here; the library's builder keeps it to connect to Google Play.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * Does nothing in this stub, whereas the library closes its service connection.
     */
    public void endConnection() {
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = ProductCatalog.find(product.productId, product.productType);
            if (details != null) found.add(details);
        }
        main.post(new Runnable() {
            @Override public void run() {
                responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        main.post(new Runnable() {
            @Override public void run() {
                responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
            }
        });
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, final PurchaseHistoryResponseListener responseListener) {
        main.post(new Runnable() {
            @Override public void run() {
                responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    /** The flow opens and the user leaves it: USER_CANCELED reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(new Runnable() {
            @Override public void run() {
                if (listener != null) listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Always answers OK and hands back the same token, whereas the library can report errors such
     * as ITEM_NOT_OWNED.
     */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.getPurchaseToken();
        main.post(new Runnable() {
            @Override public void run() {
                responseListener.onConsumeResponse(result(BillingResponseCode.OK, ""), token);
            }
        });
    }

    /**
     * Always answers OK, whereas the library can report a failure.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        main.post(new Runnable() {
            @Override public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK, ""));
            }
        });
    }

    /** For tests only: delivers the given purchase to the PurchasesUpdatedListener as completed. */
    public void completePurchaseForTest(final Purchase purchase) {
        main.post(new Runnable() {
            @Override public void run() {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(this);
        }
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * Only six of the library's response codes are defined here; codes such as ITEM_ALREADY_OWNED
     * and BILLING_UNAVAILABLE are absent.
     */
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
    }
}
