package common;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.talbeto.boybot.PagePrivacy;

/**
 * The consent information could not be updated: the privacy screen is shown anyway, with
 * gdprApplicable left false.
 */
public final class ConsentInfoUpdateErrorListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final PagePrivacy page;

    public ConsentInfoUpdateErrorListener(PagePrivacy page) {
        this.page = page;
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        PagePrivacy.bindViews(page);
    }
}
