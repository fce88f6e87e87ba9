package consent;

import android.util.Log;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/** The consent form could not be loaded: the error is logged and the privacy screen stays as it is. */
public final class ConsentFormErrorListener implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    @Override
    public void onConsentFormLoadFailure(FormError error) {
        Log.w("ConsentForm", error.getMessage());
    }
}
