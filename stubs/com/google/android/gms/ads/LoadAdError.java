package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt): an ad load error. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) { super(code, message); }
}
