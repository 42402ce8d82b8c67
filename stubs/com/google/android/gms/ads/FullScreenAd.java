package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt): what its full-screen ads share.
 * A load answers on the main looper; a shown ad reports shown, then dismissed, and logs over which
 * activity it was shown.
 */
public abstract class FullScreenAd {
    private static final String TAG = "Ads";
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

    public void show(Activity activity) {
        Log.i(TAG, getClass().getSimpleName() + " " + adUnitId + " shown over " + activity.getClass().getSimpleName());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
        });
        handler.post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    protected static <T extends FullScreenAd> void load(Context context, T ad, AdLoadCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(ad.getAdUnitId())) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: ad unit id not set"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
