package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stands in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), whose servers
 * can't be had: each event is written to the log, tag "FirebaseAnalytics", as
 * "event NAME key=value ...".
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private volatile boolean enabled = true;

    public static FirebaseAnalytics getInstance(Context context) { return INSTANCE; }

    /** While disabled, events are dropped. */
    public void setAnalyticsCollectionEnabled(boolean enabled) { this.enabled = enabled; }

    public void logEvent(String name, Bundle params) {
        if (!enabled) return;
        StringBuilder sb = new StringBuilder("event ").append(name);
        if (params != null) {
            for (String key : params.keySet()) sb.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, sb.toString());
    }
}
