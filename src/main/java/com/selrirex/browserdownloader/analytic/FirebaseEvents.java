/*
 * Builds parameter bundles for ad and app-open events and logs them through the FirebaseAnalytics
 * instance of the given context. Every helper ends in sendEvent, and the string constants are the
 * event names that callers pass in.
 */
package com.selrirex.browserdownloader.analytic;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events of the app, sent through Firebase Analytics.
 */
public class FirebaseEvents {
    public static final String AD_BANNER_LOAD_STARTED = "ad_banner_load_started";
    public static final String AD_BANNER_FAILED_TO_LOAD = "ad_banner_failed_to_load";
    public static final String AD_BANNER_LOADED = "ad_banner_loaded";
    public static final String AD_BANNER_IMPRESSION = "ad_banner_impression";
    public static final String SECOND_OPEN = "app_second_open";
    public static final String THIRD_OPEN = "app_third_open";
    public static final String WEBVIEW_INFO = "webview_info";
    public static final String INSTALL_REFERRER = "install_referrer";

    /**
     * The analytics instance is fetched on each call, so no state is kept here; params may be
     * null, as the open-count events pass.
     */
    public static void sendEvent(Context context, String event, Bundle params) {
        FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }

    /** Sends event with the ad's name as "ad_name". */
    public static void sendAdEventSimple(Context context, String event, String adName) {
        // Each call builds a fresh bundle, so parameters of one event never leak into another.
        Bundle params = new Bundle();
        params.putString("ad_name", adName);
        sendEvent(context, event, params);
    }

    /** Sends event with "ad_name", "error_code" and "error_message". */
    public static void sendAdEventError(Context context, String event, String adName, int code, String message) {
        Bundle params = new Bundle();
        params.putString("ad_name", adName);
        params.putInt("error_code", code);
        params.putString("error_message", message);
        sendEvent(context, event, params);
    }

    /**
     * Logged with no parameters; the caller decides when the second and third open happen.
     */
    public static void sendSecondOpen(Context context) {
        sendEvent(context, SECOND_OPEN, null);
    }

    public static void sendThirdOpen(Context context) {
        sendEvent(context, THIRD_OPEN, null);
    }
}
