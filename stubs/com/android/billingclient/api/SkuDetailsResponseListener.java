package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (billing service, not rebuilt): product details. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
