package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client (billing service, not rebuilt). It answers on the main
 * looper and unpaid: no products, no purchases, and a launched purchase flow stays pending. Only a
 * test's own calls of the test* methods add products or grant a purchase.
 */
public class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK);
    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static BillingClient pendingClient;
    private static String pendingSku;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

    public static Builder newBuilder(Context context) { return new Builder(); }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }

        public Builder enablePendingPurchases() { return this; }

        public BillingClient build() { return new BillingClient(listener); }
    }

    public void startConnection(BillingClientStateListener l) {
        main.post(() -> l.onBillingSetupFinished(OK));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase p : purchases) if (p.type.equals(skuType)) found.add(p);
        main.post(() -> l.onQueryPurchasesResponse(OK, found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails d : products) {
            if (d.getType().equals(params.type) && params.skus.contains(d.getSku())) found.add(d);
        }
        main.post(() -> l.onSkuDetailsResponse(OK, found));
    }

    /** The flow stays pending until a test grants the purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        pendingClient = this;
        pendingSku = params.skuDetails.getSku();
        return OK;
    }

    /** Tests only. */
    public static void testAddProduct(String sku, String type, String price) {
        products.add(new SkuDetails(sku, type, price));
    }

    /** Tests only: records the purchase and completes a pending flow for it. */
    public static void testGrantPurchase(String sku, String type) {
        Purchase p = new Purchase(sku, type);
        purchases.add(p);
        if (pendingClient != null && sku.equals(pendingSku)) {
            BillingClient c = pendingClient;
            pendingClient = null;
            List<Purchase> list = new ArrayList<>();
            list.add(p);
            c.main.post(() -> c.listener.onPurchasesUpdated(OK, list));
        }
    }

    /** Tests only. */
    public static void testReset() {
        products.clear();
        purchases.clear();
        pendingClient = null;
    }
}
