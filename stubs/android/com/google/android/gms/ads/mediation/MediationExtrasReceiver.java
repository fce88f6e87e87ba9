// Stand-in for Google Mobile Ads SDK (not rebuilt here): same package, class and method names; no network.
package com.google.android.gms.ads.mediation;

/** Marks an adapter class that takes a network extras bundle (AdRequest.Builder.addNetworkExtrasBundle). */
public interface MediationExtrasReceiver {
}
