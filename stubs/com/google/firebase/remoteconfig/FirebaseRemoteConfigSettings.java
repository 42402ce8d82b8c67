package com.google.firebase.remoteconfig;

/**
 * Stands in for Firebase Remote Config's settings
 * (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings): the fetch timeout, 60 seconds
 * unless set. The minimum fetch interval is taken and not used: every fetch goes to the template.
 */
public class FirebaseRemoteConfigSettings {
    final long fetchTimeoutSeconds;

    private FirebaseRemoteConfigSettings(long fetchTimeoutSeconds) {
        this.fetchTimeoutSeconds = fetchTimeoutSeconds;
    }

    public static class Builder {
        private long fetchTimeoutSeconds = 60;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) { return this; }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            fetchTimeoutSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(fetchTimeoutSeconds); }
    }
}
