/*
 * Handles the purchase-history reply from the Play Billing library for one product type. On a
 * successful reply, each record is checked for completeness and its JSON is verified against its
 * signature with the manager's public key. For each SKU in a verified record, the listener gets
 * the matching product details, whether that SKU is in the manager's owned list for this type, and
 * the purchase time. Unverifiable records and failed replies are logged and reported to the
 * listener as error codes. All shared state comes from the BillingManager passed in: its products,
 * owned lists, key, log tag and listener.
 */
package com.talbeto.boybot;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHistoryHandler implements PurchaseHistoryResponseListener {

    public final BillingManager billingManager;
    public final String          skuType;

    public PurchaseHistoryHandler(BillingManager billingManager, String skuType) {
        this.billingManager = billingManager;
        this.skuType = skuType;
    }

    /** The record's fields, as Play signed them in its original JSON. */
    private static JSONObject fieldsOf(PurchaseHistoryRecord record) {
        try {
            return new JSONObject(record.getOriginalJson());
        } catch (JSONException e) {
            // A record whose JSON cannot be parsed yields an empty object, so its purchaseTime
            // reads 0 and the integrity check below rejects it.
            return new JSONObject();
        }
    }

    @Override public void onPurchaseHistoryResponse(BillingResult billingResult,
            List<PurchaseHistoryRecord> purchaseHistoryRecordList) {

        // Response code 0 is the billing library's OK; any other code, or a null list, takes the
        // error branch at the end.
        if (billingResult.getResponseCode() == 0 && purchaseHistoryRecordList != null) {
            purchaseHistoryRecordList.isEmpty();

            for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                JSONObject fields = fieldsOf(purchase);
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                formatter.format(new Date(fields.optLong("purchaseTime")));

                // The token is read from "token" and falls back to "purchaseToken" when that key
                // is absent, so a JSON holding only purchaseToken still passes if that value is
                // non-empty. Signature verification runs only when every integrity field is
                // present.
                BillingManager bm = billingManager;
                // La purchase deve avere data, token, json e firma valorizzati
                boolean integra = fields.optLong("purchaseTime") > 0
                        && !(fields.optString("token",
                                fields.optString("purchaseToken"))).isEmpty()
                        && !(purchase.getOriginalJson()).isEmpty()
                        && !(purchase.getSignature()).isEmpty();
                // Il json della purchase viene verificato con la sua firma
                boolean verificata = integra ?
                                bm.verifySignature(bm.publicKey, purchase.getOriginalJson(),
                                        purchase.getSignature()) :
                                false;

                if (verificata) {
                    ArrayList<String> skuList = new ArrayList<>();

                    // A record may list several products under productIds or a single one under
                    // productId. The array form wins when both are present, and a record with
                    // neither produces no callbacks even though it verified.
                    if (fields.has("productIds")) {
                        JSONArray productsJSON = (fields.optJSONArray("productIds"));

                        if (productsJSON != null) {
                            for (int i = 0; i < productsJSON.length(); i++) {
                                String productName = productsJSON.optString(i);
                                skuList.add(productName);
                            }
                        }
                    } else if (fields.has("productId")) {
                        String productId = (fields.optString("productId"));
                        skuList.add(productId);
                    }

                    for (String sku : skuList) {
                        // Find the product details for this SKU
                        ProductDetails productDetails = null;

                        // There is no break, so if several entries share the SKU the last one
                        // wins; with no match, productDetails stays null and reaches the listener
                        // as null.
                        for (BillingManager.ProductEntry entry : bm.products) {
                            if (entry.sku.equals(sku)) {
                                productDetails = entry.details;
                            }
                        }

                        // Ownership is checked against the subscription list when skuType is
                        // "subs" in any letter case, otherwise against the in-app list; a match
                        // needs exactly equal SKU strings.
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
                            // Called once per SKU, so a record listing two products produces two
                            // callbacks with the same purchaseTime.
                            listener.onProductReady(productDetails, isOwned,
                                    fields.optLong("purchaseTime"));
                        }
                    }
                } else {
                    // Each unverifiable record reports error 10 on its own, and the loop continues
                    // with the next record.
                    Log.e(bm.logTag, "GPBL: ritornata una purchase dalla history non verificabile");
                    BillingManager.BillingListener listener = bm.listener;
                    if (listener != null) {
                        listener.onError(10);
                    }
                }
            }
        } else {
            // The debug message is appended right after the numeric code, with no separator.
            String message = "GPBL: consumazione item non finalizzata con code "
                    + billingResult.getResponseCode() + (billingResult.getDebugMessage());
            Log.e(this.billingManager.logTag, message);
            BillingManager.BillingListener listener = this.billingManager.listener;
            if (listener != null) {
                int errorCode = BillingManager.mapResponseCode(billingResult.getResponseCode());
                // The listener receives the mapped code offset by 300; for example, a mapped value
                // of 2 arrives as 302.
                listener.onError(errorCode + 300);
            }
        }
    }
}
