/*
 * Reacts to AdMob banner events for an AdManager. A load failure clears manager.bannerAd and logs
 * the error under the manager's logTag, and closing the ad reloads the existing banner. The click,
 * impression and open callbacks only defer to AdListener.
 */
package app.account;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.talbeto.boybot.AdManager;

public final class BannerAdListener extends AdListener {
    public final AdManager host;

    public BannerAdListener(AdManager host) {
        this.host = host;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        AdManager manager = this.host;
        // Closing the ad requests a fresh one into the same banner with a new AdRequest, unless a
        // failed load has already dropped the banner.
        if (manager.bannerAd != null)
            manager.bannerAd.loadAd(manager.buildAdRequest());
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        AdManager manager = this.host;
        // The close handler checks this shared field, so the null written here also affects later
        // onAdClosed calls.
        manager.bannerAd = null;
        Log.e(manager.logTag, "AdMob Banner AdFailedToLoad " + loadAdError.toString());
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdManager manager = this.host;
        if (manager.initialized) {
            manager.getClass();
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
