package com.talbeto.boybot;

import android.util.Log;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public final class PurchaseHistoryHandler implements g2.k_2 {

    public final BillingManager billingManager;
    public final String          skuType;

    public PurchaseHistoryHandler(BillingManager billingManager, String skuType) {
        this.billingManager = billingManager;
        this.skuType = skuType;
    }

    @Override public void a(com.android.billingclient.api.a_2 billingResult,
            List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        if (billingResult.a == 0 && purchaseHistoryRecordList != null) {
            purchaseHistoryRecordList.isEmpty();

            for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                formatter.format(new Date(purchase.c.optLong("purchaseTime")));

                BillingManager bm = billingManager;
                // La purchase deve avere data, token, json e firma valorizzati
                boolean integra = purchase.c.optLong("purchaseTime") > 0
                        && !(purchase.c.optString("token",
                                purchase.c.optString("purchaseToken"))).isEmpty()
                        && !(purchase.a).isEmpty()
                        && !(purchase.b).isEmpty();
                // Il json della purchase viene verificato con la sua firma
                boolean verificata = integra ?
                                bm.verifySignature(bm.publicKey, purchase.a,
                                        purchase.b) :
                                false;

                if (verificata) {
                    ArrayList<String> skuList = new ArrayList<>();

                    if (purchase.c.has("productIds")) {
                        JSONArray productsJSON = (purchase.c.optJSONArray("productIds"));

                        if (productsJSON != null) {
                            for (int i = 0; i < productsJSON.length(); i++) {
                                String productName = productsJSON.optString(i);
                                skuList.add(productName);
                            }
                        }
                    } else if (purchase.c.has("productId")) {
                        String productId = (purchase.c.optString("productId"));
                        skuList.add(productId);
                    }

                    for (String sku : skuList) {
                        // Find the product details for this SKU
                        g2.i_2 productDetails = null;

                        for (BillingManager.ProductEntry entry : bm.products) {
                            if (entry.sku.equals(sku)) {
                                productDetails = entry.details;
                            }
                        }

                        boolean isOwned = false;

                        // Determine ownership from the owned purchase lists

                        if (this.skuType.equalsIgnoreCase("subs")) {
                            for (String ownedSub : bm.subsPurchases) {
                                if (ownedSub.equals(sku)) {
                                    isOwned = true;
                                    break;
                                }
                            }
                        } else {
                            for (String ownedInapp : bm.inAppPurchases) {
                                if (ownedInapp.equals(sku)) {
                                    isOwned = true;
                                    break;
                                }
                            }
                        }

                        BillingManager.BillingListener listener = bm.listener;

                        if (listener != null) {
                            listener.onProductReady(productDetails, isOwned,
                                    purchase.c.optLong("purchaseTime"));
                        }
                    }
                } else {
                    Log.e(bm.logTag, "GPBL: ritornata una purchase dalla history non verificabile");
                    BillingManager.BillingListener listener = bm.listener;
                    if (listener != null) {
                        listener.onError(10);
                    }
                }
            }
        } else {
            String message = "GPBL: consumazione item non finalizzata con code "
                    + billingResult.a + (billingResult.b);
            Log.e(this.billingManager.logTag, message);
            BillingManager.BillingListener listener = this.billingManager.listener;
            if (listener != null) {
                int errorCode = BillingManager.mapResponseCode(billingResult.a);
                listener.onError(errorCode + 300);
            }
        }
    }
}
