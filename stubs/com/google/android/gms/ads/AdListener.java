package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt): banner events. */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdLoaded() {}

    public void onAdImpression() {}
}
