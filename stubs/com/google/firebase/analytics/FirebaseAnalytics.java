package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

/** SKELETON */
public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }

    public void setAnalyticsCollectionEnabled(boolean enabled) {}

    public void logEvent(String name, Bundle params) {}
}
