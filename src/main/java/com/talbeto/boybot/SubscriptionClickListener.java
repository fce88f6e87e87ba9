/*
 * Click handler for the subscription entry of the account screen. For a timed premium user, it
 * shows a dialog with the minutes left and the expiry time and starts no activity. Otherwise, it
 * opens the Play store subscription management page, narrowed to the monthly or yearly product
 * when that subscription is held.
 */
package com.talbeto.boybot;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import dialogs.DialogHelper;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class SubscriptionClickListener implements View.OnClickListener {

    public final configurazione.PlaceholderFragmentAccount accountFragment;

    public SubscriptionClickListener(configurazione.PlaceholderFragmentAccount accountFragment) {
        this.accountFragment = accountFragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (PreferenceUtils.isTimedPremium(configurazione.instance)) {

            // Falls back to PreferenceUtils.defaultTime when no expiry is stored.
            Long premiumExpirationDate = PreferenceUtils.longPref(configurazione.instance, "PremiumExpiration",
                    PreferenceUtils.defaultTime, false, PreferenceUtils.defaultTime);
            Date expirationDate = new Date((premiumExpirationDate));
            long diffInMilliseconds = (premiumExpirationDate) - System.currentTimeMillis();
            // Integer division truncates, so 150,000 ms left gives 2 minutes, and a past expiry
            // gives a negative count.
            long diffInMinutes = diffInMilliseconds / 1000 / 60;
            DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

            // _NUM1_ takes the minute count and _NUM2_ the short local time of expiry; a second
            // explanatory string is then appended after a space.
            String msg = configurazione.instance.getString(R.string.pn_premium_msg_spiegazione_3)
                    .replace("_NUM1_", String.valueOf(diffInMinutes))
                    .replace("_NUM2_", timeFormat.format(expirationDate))
                    + ' ' + configurazione.instance.getString(R.string.pn_premium_msg_spiegazione_2_2);
            DialogHelper.create(configurazione.instance,
                            configurazione.instance.getString(R.string.exp_premium_msg_title), msg)
                    .show();
        } else {
            // The monthly check runs first, so a user holding both subscriptions is sent to the
            // monthly page.
            if (PreferenceUtils.hasSubscription(configurazione.instance, "Subscription_month")) {
                intent = new  Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                                +"subscription_month&package=com.talbeto.boybot"));
            } else if (PreferenceUtils.hasSubscription(configurazione.instance, "Subscription_year")) {
                intent = new  Intent(Intent.ACTION_VIEW,
                        Uri.parse( "https://play.google.com/store/account/subscriptions?sku="
                                +"subscription_year&package=com.talbeto.boybot"));
            } else {
                intent = new  Intent(Intent.ACTION_VIEW,
                        Uri.parse( "https://play.google.com/store/account/subscriptions"));
            }
        }
        // The dialog branch leaves intent null, so nothing is launched after the dialog is shown.
        if (intent != null) {
            accountFragment.startActivity(intent);
        }
    }
}
