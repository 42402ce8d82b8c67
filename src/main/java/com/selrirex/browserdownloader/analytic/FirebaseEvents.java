package com.selrirex.browserdownloader.analytic;

import android.content.Context;

/** SKELETON */
public class FirebaseEvents {
    public static final String AD_BANNER_LOAD_STARTED = "ad_banner_load_started";
    public static final String AD_BANNER_FAILED_TO_LOAD = "ad_banner_failed_to_load";
    public static final String AD_BANNER_LOADED = "ad_banner_loaded";
    public static final String AD_BANNER_IMPRESSION = "ad_banner_impression";

    public static void sendAdEventSimple(Context context, String event, String adName) {}

    public static void sendAdEventError(Context context, String event, String adName, int code, String message) {}

    public static void sendSecondOpen(Context context) {}

    public static void sendThirdOpen(Context context) {}
}
