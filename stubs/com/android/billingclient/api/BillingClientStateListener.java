package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service, not rebuilt): connection answers. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);
}
