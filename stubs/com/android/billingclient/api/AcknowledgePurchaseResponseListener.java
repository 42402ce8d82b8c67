package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service, not rebuilt): acknowledgement answer. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
