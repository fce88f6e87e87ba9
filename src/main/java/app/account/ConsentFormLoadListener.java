/*
 * Shows a loaded UMP consent form over the privacy page and waits for it to be dismissed. If the
 * form closes without error, it sets consentLoaded, then sets adsConsent to 0 when the page's
 * consentForm reports canRequestAds() and to 1 otherwise. It calls saveConsent only if
 * consentRequested is set. A dismissal with a FormError leaves every page field unchanged.
 */
package app.account;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.talbeto.boybot.PagePrivacy;

public final class ConsentFormLoadListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final PagePrivacy privacyPage;

    public ConsentFormLoadListener(PagePrivacy page) {
        this.privacyPage = page;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm form) {
        form.show(this.privacyPage, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError error) {
                if (error == null) {
                    privacyPage.consentLoaded = true;
                    if (privacyPage.consentForm.canRequestAds()) {
                        privacyPage.adsConsent = 0;
                    } else {
                        privacyPage.adsConsent = 1;
                    }
                    if (privacyPage.consentRequested) {
                        privacyPage.saveConsent();
                    }
                }
            }
        });
    }
}
