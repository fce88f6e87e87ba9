/*
 * Billing listener for MainActivity that turns store events into app state and user messages. A
 * loaded purchase list is stored on the activity, and an unavailable service or an error shows a
 * toast. onSkuUnavailable credits what was bought (XP points, ad removal or a timed subscription),
 * then restarts MainActivity and toasts success. Product-ready, restored and connection-closed
 * events are ignored.
 */
package com.talbeto.boybot;

import android.content.Intent;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.talbeto.boybot.model.droid.PowerUpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class StorePurchaseListener implements BillingManager.BillingListener {

    public final MainActivity activity;

    public StorePurchaseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public void onProductReady(ProductDetails pd, boolean owned, long purchaseTime) {}

    @Override
    public void onPurchasesLoaded(ArrayList purchases) {
        // Replaces the activity's products field with the list the billing manager passed in.
        activity.products = purchases;
    }

    @Override public void onServiceUnavailable() {
        Toast.makeText(activity.getApplicationContext(),
                activity.activity.getString(R.string.connessione_store_non_riuscita),
                Toast.LENGTH_LONG).show();
    }

    @Override public void onPurchasesRestored(ArrayList purchases) {}

    @Override
    public void onSkuUnavailable(String code) {

        // The regex must match the whole lowercased code, so "XP_1000" matches and credits 1000
        // XP, while "xp_1000_extra" does not.
        if (code.toLowerCase(Locale.ROOT).matches("xp_500|xp_1000|xp_2000|xp_5000")) {
            int xp = PowerUpUtils.xpForProduct(code.toUpperCase());

            // Accredito locale dei punti XP acquistati
            PreferenceUtils.intPref(activity.activity, "puntiXP", 0,
                    true, (PreferenceUtils.intPref(activity.activity, "puntiXP", 0,
                            false,0) + xp));

            // The bought-only counter is raised by the same amount, kept separately from the total
            // updated above.
            PreferenceUtils.intPref(activity.activity, "puntiXP_Comprati", 0, true,
                    (PreferenceUtils.intPref(activity.activity, "puntiXP_Comprati", 0,
                            false,0) + xp));
            PageAccount.loginWithStoredCredentials(false, activity.activity);
        } else if (code.equalsIgnoreCase("remove_ads")) {
                PreferenceUtils.boolPref(activity.getApplicationContext(), "elimina_pub",
                        false, true, true);
        } else if (code.matches("subscription_month|subscription_year")) {

            // Unlike the XP branch, this match is case-sensitive, so only lowercase subscription
            // codes reach here. The start is now, and the end is now plus one calendar month or
            // year; Calendar.add clamps the day, so a month added to the 31st lands on the last
            // day of a shorter month.
            Long v_data1 = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            if (code.equalsIgnoreCase("subscription_month")) {
                calendar.add(Calendar.MONTH, 1);
            }
            if (code.equalsIgnoreCase("subscription_year")) {
                calendar.add(Calendar.YEAR, 1);
            }

            PreferenceUtils.setSubscription(activity.activity, calendar.getTimeInMillis(), v_data1, code);
        }

        // Runs for every code, including ones no branch matched, so the restart and the success
        // toast also happen for unknown products.
        activity.startActivity(new Intent(activity.activity, MainActivity.class));

        // runOnUiThread runs the toast at once if already on the UI thread, otherwise queues it
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(
                        activity.getApplicationContext(),
                        (activity.activity.getString(R.string.Messaggio_Store_Acquisto_Effettuato)),
                        Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    @Override public void onError(int code) {
        // Code 400 gets a dedicated delayed-payment message; every other code shows the generic
        // purchase-problem text with the code appended.
        if (code == 400) {
            Toast.makeText(activity.getApplicationContext(),
                    "Payment processing by Google is taking longer than usual, please check again your XP balance at next app restart code: "
                            + code, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    activity.activity.getString(R.string.Messaggio_Store_Acquisto_Problema) + " code: " + code,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override public void onConnectionClosed() {}
}
