package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** SKELETON */
public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig getInstance() { return new FirebaseRemoteConfig(); }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) { return Tasks.forResult(null); }

    public Task<Boolean> fetchAndActivate() { return Tasks.forResult(false); }

    public long getLong(String key) { return 0; }

    public String getString(String key) { return ""; }

    public boolean getBoolean(String key) { return false; }
}
