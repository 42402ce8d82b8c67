package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (ad service, not rebuilt): the configuration handed back once initialised. */
public class AppLovinSdkConfiguration {
    private final AppLovinSdkInitializationConfiguration initializationConfiguration;

    AppLovinSdkConfiguration(AppLovinSdkInitializationConfiguration initializationConfiguration) {
        this.initializationConfiguration = initializationConfiguration;
    }

    @Override
    public String toString() {
        return "AppLovinSdkConfiguration{mediationProvider=" + initializationConfiguration.getMediationProvider() + "}";
    }
}
