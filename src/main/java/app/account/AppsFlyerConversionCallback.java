/*
 * Conversion and attribution listener that AppsFlyerTracker passes to AppsFlyerLib.init. Every
 * callback returns without side effects, and onAppOpenAttribution only walks the key set of the
 * attribution map.
 */
package app.account;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Iterator;
import java.util.Map;

public final class AppsFlyerConversionCallback implements AppsFlyerConversionListener {
    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionDataMap) {
    }

    @Override
    public void onConversionDataFail(String errorMessage) {
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        Iterator<String> it = attributionData.keySet().iterator();
        while (it.hasNext()) {
            String attrKey = it.next();
        }
    }

    @Override
    public void onAttributionFailure(String errorMessage) {
    }
}
