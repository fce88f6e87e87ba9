package consent;

import android.content.Context;

/**
 * Keeps the consent value that the privacy screen collected for the use of data in ads:
 * 0 = consent given (personalised ads), any other value = non-personalised ads only.
 * AdManager.buildAdRequest reads it for every ad request.
 */
public final class ConsentTracker {
    public int consent;

    public ConsentTracker(Context context, int consent) {
        setConsent(consent);
    }

    public void setConsent(int consent) {
        this.consent = consent;
    }

    public boolean personalizedAds() {
        return consent == 0;
    }
}
