package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt): the state after initialisation. */
public class InitializationStatus {
    @Override
    public String toString() { return "InitializationStatus{ready}"; }
}
