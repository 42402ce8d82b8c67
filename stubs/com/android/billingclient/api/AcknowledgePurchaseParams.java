package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service, not rebuilt): which purchase to acknowledge. */
public class AcknowledgePurchaseParams {
    final String token;

    private AcknowledgePurchaseParams(String token) { this.token = token; }

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private String token;

        public Builder setPurchaseToken(String token) { this.token = token; return this; }

        public AcknowledgePurchaseParams build() { return new AcknowledgePurchaseParams(token); }
    }
}
