// Stand-in for the UMP consent SDK (com.google.android.ump, not served): same package, class and method names; no network.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent information update completes (on the main looper) with NOT_REQUIRED; a loaded
 * consent form, when shown, is dismissed without error.
 */
public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {}

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) consentInformation = new StandInConsentInformation();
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
        private int consentStatus = ConsentStatus.UNKNOWN;

        @Override public int getConsentStatus() { return consentStatus; }

        @Override public boolean canRequestAds() {
            return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
        }

        @Override public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                final OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    consentStatus = ConsentStatus.NOT_REQUIRED;
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }
    }

    private static final class StandInConsentForm implements ConsentForm {
        @Override public void show(Activity activity, final OnConsentFormDismissedListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    listener.onConsentFormDismissed(null);
                }
            });
        }
    }
}
