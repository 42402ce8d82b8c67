package com.applovin.sdk;

/** Stand-in for the AppLovin SDK (ad service, not rebuilt): the configuration handed back once initialised. */
public class AppLovinSdkConfiguration {
}
