package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt). */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
