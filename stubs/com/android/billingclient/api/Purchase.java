package com.android.billingclient.api;

import java.util.ArrayList;

/** Stand-in for Google Play Billing (billing service, not rebuilt): a purchase of one product. */
public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    final String type;
    private final String sku;

    Purchase(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public int getPurchaseState() { return PurchaseState.PURCHASED; }
}
