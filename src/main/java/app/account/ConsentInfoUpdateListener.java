/*
 * Runs after the consent information update succeeds. It sets the privacy page's gdprApplicable
 * flag from the consent status and then rebinds the page's views.
 */
package app.account;

import com.google.android.ump.ConsentInformation;
import com.talbeto.boybot.PagePrivacy;

public final class ConsentInfoUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final PagePrivacy privacy;

    public ConsentInfoUpdateListener(PagePrivacy privacy) {
        this.privacy = privacy;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        if (privacy.consentForm.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED || privacy.consentForm.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN) {
            // Consent is still required or its status is unknown.
            privacy.gdprApplicable = true;
            PagePrivacy.bindViews(privacy);
        } else {
            // Reached for any status other than REQUIRED or UNKNOWN. OBTAINED still counts as
            // applicable, while any other status, such as NOT_REQUIRED, clears the flag.
            if (privacy.consentForm.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                // Consent has been obtained.
                privacy.gdprApplicable = true;
            } else {
                privacy.gdprApplicable = false;
            }
            // Both branches end in bindViews, so the views are refreshed after the flag is set,
            // whatever the status.
            PagePrivacy.bindViews(privacy);
        }
    }
}
