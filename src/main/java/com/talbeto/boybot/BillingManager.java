/*
 * Owns one BillingClient and drives a chain of asynchronous steps after a successful setup:
 * product details (in-app, then subscriptions), then owned purchases (in-app, then subscriptions),
 * with a history query after each of those two. Purchases from the flow and from the
 * owned-purchases query both go through handlePurchase, and completedTokens makes onSkuUnavailable
 * fire once per token for this manager. Errors reach the listener as mapped codes plus 100 for the
 * flow, plus 200 for consume or acknowledge, and 400 for a pending purchase. The closed flag lets
 * disconnect stop the delayed reconnect that a service disconnect schedules.
 */
package com.talbeto.boybot;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appsflyer.AppsFlyerLib;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.account.AppsFlyerTracker;
import app.account.DelayedRunnable;
import app.account.PurchaseValidatorListener;

/**
 * Play Billing wrapper. On connect it loads the details of the products it was given (in-app ones to
 * onPurchasesRestored, all of them to onPurchasesLoaded), the owned purchases and the purchase
 * history (PurchaseHistoryHandler, "inapp" and "subs"). A completed purchase is consumed
 * (CONSUMABLE) or acknowledged (SUBSCRIPTION) and then reported once through onSkuUnavailable(sku).
 */
public class BillingManager {

    /**
     * The listener may be null; each call site in this class checks it before calling.
     */
    public interface BillingListener {
        void onServiceUnavailable();
        void onConnectionClosed();
        /** The purchase of sku is completed: the listener credits it. */
        void onSkuUnavailable(String sku);
        void onError(int code);
        void onPurchasesRestored(ArrayList<ProductDetails> purchases);
        void onPurchasesLoaded(ArrayList<ProductDetails> purchases);
        void onProductReady(ProductDetails product, boolean owned, long purchaseTime);
    }

    /**
     * details stays null until a details query returns this sku, and purchase refuses such a sku.
     */
    public static final class ProductEntry {
        public final String sku;
        public final String type;
        public ProductDetails details;

        public ProductEntry(String sku, String type) {
            this.sku = sku;
            this.type = type;
        }
    }

    /**
     * These strings are the values expected in productTypes and are compared with equals, so case
     * matters. A sku of any other type is never queried for details, and handlePurchase treats it
     * as non-consumable.
     */
    public static final String CONSUMABLE = "CONSUMABLE";
    public static final String SUBSCRIPTION = "SUBSCRIPTION";
    public static final long RECONNECT_DELAY_MS = 2000L;

    public final Context context;
    public final Activity host;
    public final String logTag;
    public final BillingListener listener;
    public String publicKey;
    public final List<ProductEntry> products = new ArrayList<>();
    /**
     * Product ids owned per type; each list is rebuilt only when its query succeeds, so a failed
     * query keeps the previous contents.
     */
    public final List<String> inAppPurchases = new ArrayList<>();
    public final List<String> subsPurchases = new ArrayList<>();
    /** Tokens already consumed or acknowledged, so a purchase is reported once only. */
    public final Set<String> completedTokens = new HashSet<>();
    public final BillingClient billingClient;
    public final BillingClientStateListener connectionListener;
    /**
     * Bound to the main looper; it only carries the delayed reconnect, which disconnect removes.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean closed = false;

    public BillingManager(Context context, Activity host, Map<String, String> productTypes, String logTag, BillingListener listener) {
        this.context = context;
        this.host = host;
        this.logTag = logTag;
        this.listener = listener;
        this.publicKey = context.getString(R.string.billing_public_key);
        // products follows the map's iteration order; the map's unique keys mean each sku appears
        // once.
        for (Map.Entry<String, String> e : productTypes.entrySet())
            products.add(new ProductEntry(e.getKey(), e.getValue()));
        // enablePendingPurchases lets purchases in the PENDING state reach
        // onPurchasesUpdatedResult, where handlePurchase reports them as 400.
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                        onPurchasesUpdatedResult(result, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
        this.connectionListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Only an OK setup starts the details and purchases chain.
                    queryProductDetails();
                } else {
                    Log.e(BillingManager.this.logTag, "GPBL: setup failed " + result.getResponseCode() + " " + result.getDebugMessage());
                    if (BillingManager.this.listener != null) BillingManager.this.listener.onServiceUnavailable();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                if (BillingManager.this.listener != null) BillingManager.this.listener.onConnectionClosed();
                // A DelayedRunnable is posted 2,000 ms later unless disconnect has set closed.
                if (!closed) handler.postDelayed(new DelayedRunnable(BillingManager.this), RECONNECT_DELAY_MS);
            }
        };
    }

    public void connect() {
        // Resetting closed lets a manager that was disconnected reconnect and reschedule
        // reconnects again.
        closed = false;
        billingClient.startConnection(connectionListener);
    }

    public void disconnect() {
        closed = true;
        // Pending reconnects are dropped before the connection ends, so none fires after
        // disconnect.
        handler.removeCallbacksAndMessages(null);
        billingClient.endConnection();
    }

    /**
     * Linear search over products; an unknown sku gives null.
     */
    public String typeOf(String sku) {
        for (ProductEntry entry : products)
            if (entry.sku.equals(sku)) return entry.type;
        return null;
    }

    public ProductDetails detailsOf(String sku) {
        for (ProductEntry entry : products)
            if (entry.sku.equals(sku)) return entry.details;
        return null;
    }

    /**
     * Example: for {"a": CONSUMABLE, "b": SUBSCRIPTION}, asking for CONSUMABLE with INAPP gives
     * just product "a" as INAPP.
     */
    private List<QueryProductDetailsParams.Product> productList(String type, String productType) {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (ProductEntry entry : products)
            if (entry.type.equals(type))
                list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(entry.sku).setProductType(productType).build());
        return list;
    }

    /** In-app details first (onPurchasesRestored), then subscriptions; then all of them go to onPurchasesLoaded. */
    public void queryProductDetails() {
        final ArrayList<ProductDetails> inApp = new ArrayList<>();
        queryDetails(productList(CONSUMABLE, BillingClient.ProductType.INAPP), inApp, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPurchasesRestored(inApp);
                // all starts as a copy, so the list already handed to onPurchasesRestored does not
                // receive the subscriptions.
                final ArrayList<ProductDetails> all = new ArrayList<>(inApp);
                queryDetails(productList(SUBSCRIPTION, BillingClient.ProductType.SUBS), all, new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onPurchasesLoaded(all);
                        // Owned purchases are queried only after both detail queries have
                        // finished.
                        queryPurchases(BillingClient.ProductType.INAPP);
                    }
                });
            }
        });
    }

    private void queryDetails(List<QueryProductDetailsParams.Product> list, final ArrayList<ProductDetails> into, final Runnable next) {
        // An empty list skips the network call but still runs next, so the chain goes on.
        if (list.isEmpty()) {
            next.run();
            return;
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(list).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> detailsList) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && detailsList != null) {
                            for (ProductDetails details : detailsList) {
                                for (ProductEntry entry : products)
                                    if (entry.sku.equals(details.getProductId())) entry.details = details;
                                into.add(details);
                            }
                        } else {
                            // On failure nothing is added, and next still runs with whatever has
                            // been collected so far.
                            Log.e(logTag, "GPBL: product details query failed " + result.getResponseCode());
                        }
                        next.run();
                    }
                });
    }

    /** Owned purchases of productType; unfinished ones are completed; then the history check runs. */
    public void queryPurchases(final String productType) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        // Any productType other than SUBS fills inAppPurchases.
                        List<String> owned = productType.equals(BillingClient.ProductType.SUBS) ? subsPurchases : inAppPurchases;
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            owned.clear();
                            for (Purchase purchase : purchases) {
                                // Only PURCHASED purchases count as owned here, so a pending one
                                // is not reported as 400 on this path.
                                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                                owned.addAll(purchase.getProducts());
                                handlePurchase(purchase);
                            }
                        }
                        // The history query runs whether the owned query succeeded or not.
                        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build(),
                                new PurchaseHistoryHandler(BillingManager.this, productType));
                        // INAPP goes on to SUBS, and SUBS ends the chain, so each setup queries
                        // both types once.
                        if (productType.equals(BillingClient.ProductType.INAPP))
                            queryPurchases(BillingClient.ProductType.SUBS);
                    }
                });
    }

    /** Starts the Play purchase flow of productId on the host activity. */
    public void purchase(String productId) {
        ProductDetails details = detailsOf(productId);
        if (details == null) {
            Log.e(logTag, "GPBL: no details for " + productId);
            // Example: ITEM_UNAVAILABLE (4) maps to 4, so the listener gets 104.
            if (listener != null) listener.onError(mapResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) + 100);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        // The last offer's token is used; in-app products have no subscription offers, so they get
        // no token.
        if (offers != null && !offers.isEmpty())
            params.setOfferToken(offers.get(offers.size() - 1).getOfferToken());
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build();
        // The result only says whether the flow started; the purchase outcome comes to
        // onPurchasesUpdatedResult.
        BillingResult result = billingClient.launchBillingFlow(host, flowParams);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(logTag, "GPBL: launchBillingFlow " + result.getResponseCode() + " " + result.getDebugMessage());
            if (listener != null) listener.onError(mapResponseCode(result.getResponseCode()) + 100);
        }
    }

    public void onPurchasesUpdatedResult(BillingResult result, List<Purchase> purchases) {
        // An OK result with a null list does nothing.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) handlePurchase(purchase);
        } else if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(logTag, "GPBL: purchase ended with " + result.getResponseCode() + " " + result.getDebugMessage());
            // Example: USER_CANCELED (1) reaches the listener as 101.
            if (listener != null) listener.onError(mapResponseCode(result.getResponseCode()) + 100);
        }
    }

    /** A pending purchase reports 400; a paid one is consumed or acknowledged, then reported once. */
    public void handlePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            if (listener != null) listener.onError(400);
            return;
        }
        // Any other state is ignored without a report.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        final ArrayList<String> skus = new ArrayList<>(purchase.getProducts());
        boolean consumable = false;
        // The purchase counts as consumable if any of its skus is CONSUMABLE, e.g. skus [a
        // CONSUMABLE, b SUBSCRIPTION] are consumed, not acknowledged.
        for (String sku : skus) consumable |= CONSUMABLE.equals(typeOf(sku));
        if (consumable) {
            // A token already completed is not consumed again.
            if (completedTokens.contains(purchase.getPurchaseToken())) return;
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String token) {
                            completed(result, token, skus);
                        }
                    });
        } else if (!purchase.isAcknowledged()) {
            // The tracker is only found when context is the MyApplication instance; any other
            // context goes straight to acknowledgement.
            AppsFlyerTracker tracker = context instanceof MyApplication ? ((MyApplication) context).privacyManager : null;
            if (tracker != null && tracker.consentGranted) {
                // While tracking is allowed, AppsFlyer validates and logs the purchase, and
                // PurchaseValidatorListener acknowledges it once validated.
                AppsFlyerLib.getInstance().registerValidatorListener(context, new PurchaseValidatorListener(this, purchase));
                AppsFlyerLib.getInstance().validateAndLogInAppPurchase(context, publicKey, purchase.getSignature(),
                        purchase.getOriginalJson(), priceOf(skus.get(0)), currencyOf(skus.get(0)), null);
            } else {
                acknowledgePurchase(purchase.getPurchaseToken(), skus);
            }
        }
    }

    /**
     * Picks the last pricing phase of the last offer, the same phase the purchase flow's offer
     * token comes from; a product without subscription offers gives null.
     */
    private ProductDetails.PricingPhase phaseOf(String sku) {
        ProductDetails details = detailsOf(sku);
        if (details == null || details.getSubscriptionOfferDetails() == null || details.getSubscriptionOfferDetails().isEmpty()) return null;
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        List<ProductDetails.PricingPhase> phases = offers.get(offers.size() - 1).getPricingPhases().getPricingPhaseList();
        return phases.isEmpty() ? null : phases.get(phases.size() - 1);
    }

    private String priceOf(String sku) {
        ProductDetails.PricingPhase phase = phaseOf(sku);
        // Example: 4,990,000 micros gives "4.99"; with no phase, the price is "0" and the currency
        // empty.
        return phase == null ? "0" : String.valueOf(phase.getPriceAmountMicros() / 1000000.0);
    }

    private String currencyOf(String sku) {
        ProductDetails.PricingPhase phase = phaseOf(sku);
        return phase == null ? "" : phase.getPriceCurrencyCode();
    }

    public void acknowledgePurchase(final String purchaseToken, final ArrayList<String> skus) {
        // Checked before the call, so a token already completed is not acknowledged twice.
        if (completedTokens.contains(purchaseToken)) return;
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        completed(result, purchaseToken, skus);
                    }
                });
    }

    private void completed(BillingResult result, String token, ArrayList<String> skus) {
        // Example: ITEM_NOT_OWNED (8) reaches the listener as 208; the token is not recorded, so a
        // later attempt can still complete it.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(logTag, "GPBL: consume/acknowledge failed " + result.getResponseCode());
            if (listener != null) listener.onError(mapResponseCode(result.getResponseCode()) + 200);
            return;
        }
        // add returns false for a token already present, so a second success for the same token
        // reports nothing.
        if (!completedTokens.add(token)) return;
        for (String sku : skus)
            if (listener != null) listener.onSkuUnavailable(sku);
    }

    /** RSA/SHA1 check of Play's signed purchase JSON against the app's base64 public key. */
    public boolean verifySignature(String base64PublicKey, String signedData, String signature) {
        // Any empty input gives false without trying to decode.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) return false;
        try {
            // The key is decoded from base64 as an X.509 encoded RSA public key.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e("com.talbeto.boybot.inap", "GPBL: signature check failed " + e);
            return false;
        }
    }

    /** Billing response codes as 0..12 (the negative ones become 9..11), for the listener's error codes. */
    public static int mapResponseCode(int responseCode) {
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED: return 9;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED: return 10;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT: return 11;
            // Every other code passes unchanged, e.g. OK (0) stays 0 and DEVELOPER_ERROR (5) stays
            // 5.
            default: return responseCode;
        }
    }
}
