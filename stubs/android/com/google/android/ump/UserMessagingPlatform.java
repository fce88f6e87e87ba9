// Stand-in for the UMP consent SDK (com.google.android.ump, not served): same package, class and method names; no network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * The consent information update completes (on the main looper) with REQUIRED when the country of
 * the activity's configuration locale is in the EEA, NOT_REQUIRED elsewhere, and OBTAINED once a
 * consent form has been shown; a loaded consent form, when shown, is dismissed without error. One
 * consent state per application (one process).
 */
public final class UserMessagingPlatform {
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "IS", "LI", "NO");
    private static StandInConsentInformation consentInformation;

    private UserMessagingPlatform() {}

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context application = context.getApplicationContext();
        if (consentInformation == null || consentInformation.application != application)
            consentInformation = new StandInConsentInformation(application);
        return consentInformation;
    }

    public static void loadConsentForm(Context context,
            final OnConsentFormLoadSuccessListener successListener,
            OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                successListener.onConsentFormLoadSuccess(new StandInConsentForm());
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final class StandInConsentInformation implements ConsentInformation {
        private final Context application;
        private int consentStatus = ConsentStatus.UNKNOWN;

        StandInConsentInformation(Context application) {
            this.application = application;
        }

        @Override public int getConsentStatus() { return consentStatus; }

        @Override public boolean canRequestAds() {
            return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
        }

        @Override public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                final OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            final String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    if (consentStatus != ConsentStatus.OBTAINED)
                        consentStatus = EEA_COUNTRIES.contains(country) ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }
    }

    private static final class StandInConsentForm implements ConsentForm {
        @Override public void show(final Activity activity, final OnConsentFormDismissedListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    ((StandInConsentInformation) getConsentInformation(activity)).consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
                    listener.onConsentFormDismissed(null);
                }
            });
        }
    }
}
