package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (billing service, not rebuilt): owned purchases. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
