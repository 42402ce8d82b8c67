package com.selrirex.browserdownloader.ads;

import android.app.Activity;

/** SKELETON */
public class ADSUnit {
    public interface OnADListener {
        void onAdLoaded();
        void onAdFailedToLoad(int errorCode);
        void onAdClosed();
    }

    public ADSUnit(Activity activity, String adType, OnADListener listener) {}

    public void preloadAd() {}

    public boolean isLoaded() { return false; }

    public void showInterstitial() {}
}
