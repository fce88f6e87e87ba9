/*
 * Initializes the AppsFlyer SDK and starts or stops it according to a consent value. The
 * constructor builds a request listener, calls init, then calls applyConsent with the given mode.
 * When a start succeeds, that listener sets consentGranted, calls PreferenceUtils.intPref on
 * "privacyConsensoDatiFirstTime" with Boolean.TRUE and 1, turns off user anonymization and enables
 * OAID collection. applyConsent calls stop only while consentGranted is true, so a stop needs a
 * successful start first.
 */
package app.account;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.talbeto.boybot.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerTracker {
    public final Context context;
    public final AppsFlyerRequestListener listener;
    /**
     * Set only by the start success callback and cleared after stop. It keeps applyConsent from
     * stopping an SDK that never reported a successful start.
     */
    public boolean consentGranted = false;

    public AppsFlyerTracker(Context context, int mode) {
        this.context = context;
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionCallback();
        this.listener = new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                AppsFlyerTracker.this.consentGranted = true;
                PreferenceUtils.intPref(context, "privacyConsensoDatiFirstTime", 0, Boolean.TRUE, 1);
                AppsFlyerLib.getInstance().anonymizeUser(false);
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        };
        Map<Integer, String> tracciamentoMode = new HashMap<>();
        tracciamentoMode.put(1, "modo 1 - attribuzione anche senza consenso, tracking solo con consenso");
        tracciamentoMode.put(2, "modo 2 - attribuzione e tracking solo con consenso");
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, context);
        // Must follow init, because start in applyConsent expects an initialized SDK.
        applyConsent(mode);
    }

    // 0 starts tracking; any other value stops it if it was running
    public void applyConsent(int consent) {
        Map<Integer, String> consensoDati = new HashMap<>();
        consensoDati.put(0, "si");
        consensoDati.put(1, "no");
        int consensoDatiFirstTime = 0;
        PreferenceUtils.intPref(this.context, "privacyConsensoDatiFirstTime", 0, Boolean.FALSE, consensoDatiFirstTime);
        if (consent == 0) {
            // Start completes asynchronously; consentGranted becomes true only when the listener's
            // onSuccess runs, not on this line.
            AppsFlyerLib.getInstance().start(this.context, "YOUR_APPSFLYER_DEV_KEY", this.listener);
        } else if (this.consentGranted) {
            AppsFlyerLib.getInstance().stop(true, this.context);
            this.consentGranted = false;
        }
    }
}
