// Stand-in for Google Mobile Ads SDK (not rebuilt here): same package, class and method names; no network.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

/** The AdMob network's adapter class, used as the key of its extras bundle (e.g. "npa"). */
public final class AdMobAdapter implements MediationExtrasReceiver {
}
