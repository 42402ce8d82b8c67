package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service, not rebuilt): a purchase. SKELETON. */
public class Purchase {
}
