/*
 * Wraps one AdMob interstitial for an activity. preloadAd fetches it under the id that
 * ADSIDsFetcher currently gives and reports the outcome to the listener. isLoaded tells whether an
 * ad is held, and showInterstitial shows it. The held ad is the only state: a successful load sets
 * it and showing clears it, so each load allows at most one showing and preloadAd must run again
 * before the next.
 */
package com.selrirex.browserdownloader.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * An interstitial ad over one activity. Only AdMob is built in, so every ad type loads AdMob's.
 */
public class ADSUnit {
    /**
     * Callbacks to the owner. onAdFailedToLoad gets the load error's code, and onAdClosed comes
     * both after a dismissal and after a failed show, so the owner can continue its flow either
     * way.
     */
    public interface OnADListener {
        void onAdLoaded();
        void onAdFailedToLoad(int errorCode);
        void onAdClosed();
    }

    private final Activity activity;
    private final OnADListener listener;
    /**
     * Null until a load succeeds and null again once showInterstitial has run, so isLoaded reads
     * it directly.
     */
    private InterstitialAd interstitialAd;

    public ADSUnit(Activity activity, String adType, OnADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Loads the ad under the current interstitial unit id. */
    public void preloadAd() {
        InterstitialAd.load(activity, ADSIDsFetcher.getInterstitialID(activity), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onAdFailedToLoad(error.getCode());
            }
        });
    }

    public boolean isLoaded() {
        return interstitialAd != null;
    }

    /** Shows the loaded ad once; onAdClosed follows when it is dismissed or cannot show. */
    public void showInterstitial() {
        // Without a loaded ad nothing is shown and no listener call follows.
        if (interstitialAd == null) return;
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                listener.onAdClosed();
            }
        });
        interstitialAd.show(activity);
        // Cleared right after show so the same ad is never shown twice; isLoaded then reports
        // false until the next preloadAd succeeds.
        interstitialAd = null;
    }
}
