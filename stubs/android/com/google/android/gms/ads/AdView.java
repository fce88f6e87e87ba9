// Stand-in for Google Mobile Ads SDK (not rebuilt here): same package, class and method names; no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** Banner: an empty view whose loads complete (on the main looper) with onAdLoaded. */
public final class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}
    public void setAdSize(AdSize adSize) {}
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {}
}
