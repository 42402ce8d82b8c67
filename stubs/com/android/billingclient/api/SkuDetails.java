package com.android.billingclient.api;

/** Stand-in for Google Play Billing (billing service, not rebuilt): a product and its price. */
public class SkuDetails {
    private final String sku, type, price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() { return sku; }

    public String getType() { return type; }

    public String getPrice() { return price; }
}
