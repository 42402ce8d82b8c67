package com.selrirex.browserdownloader.ads;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrirex.browserdownloader.R;

/**
 * Ad unit ids that remote config may replace. The banner and app-open ids are read from resources
 * by their callers; the interstitial id that ADSUnit shows is kept in default preferences.
 */
public class ADSIDsFetcher {
    private static final String RC_INTERSTITIAL_ID = "ads_interstitial_id";
    private static final String SP_INTERSTITIAL_ID = "ads_interstitial_id";

    /**
     * An empty or missing remote value keeps the stored id.
     */
    public static void fetchIDs(Context context, FirebaseRemoteConfig remoteConfig) {
        String interstitialId = remoteConfig.getString(RC_INTERSTITIAL_ID).trim();
        if (!TextUtils.isEmpty(interstitialId)) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SP_INTERSTITIAL_ID, interstitialId).apply();
        }
    }

    /**
     * The stored remote id, or the built-in one until remote config gave one.
     */
    public static String getInterstitialID(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SP_INTERSTITIAL_ID, context.getString(R.string.interstitial_ad_unit_id));
    }
}
