/*
 * AdMob listener for native ads. A load failure is logged under the manager's logTag and hides the
 * placeholder view when one is set. Each impression calls AdManager.loadNativeAd to request the
 * next ad.
 */
package app.account;

import android.util.Log;
import android.view.View;

import ads.AdPlaceholderView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.talbeto.boybot.AdManager;

public final class NativeAdListener extends AdListener {
    public final AdManager host;
    public final AdPlaceholderView placeholder;

    public NativeAdListener(AdManager host) {
        this.host = host;
        // The constructor leaves placeholder null, so instances built here skip the hide step in
        // onAdFailedToLoad.
        this.placeholder = null;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.e(this.host.logTag, "AdMob native AdFailedToLoad " + loadAdError.toString());
        View view = this.placeholder;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AdManager.loadNativeAd(this.host);
    }
}
