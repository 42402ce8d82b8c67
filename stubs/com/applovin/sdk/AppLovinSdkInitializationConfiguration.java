package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (ad service, not rebuilt): what initialisation is given, which it does not use. */
public class AppLovinSdkInitializationConfiguration {
    public static Builder builder(String sdkKey) { return new Builder(); }

    public static class Builder {
        public Builder setMediationProvider(String mediationProvider) { return this; }

        public AppLovinSdkInitializationConfiguration build() { return new AppLovinSdkInitializationConfiguration(); }
    }
}
