package com.selrirex.browserdownloader.sbp;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** SKELETON */
public class BillingProcessor {
    public interface IBillingHandler {
        void onProductPurchased(String productId);
        void onPurchaseHistoryRestored();
        void onBillingError(int errorCode, Throwable error);
        void onBillingInitialized();
        void onInitSKUPrices(MBSKUDetails details);
        void onInitSKUPrices(String productId, String priceText);
    }

    public interface BillingSubsListener {
        void onResult(List<Purchase> subs);
    }

    public interface BillingOwnedProdListener {
        void onResult(List<String> skus);
    }

    public static class MBSKUDetails {
    }

    public BillingProcessor(Context context, IBillingHandler handler) {}

    public void initialize() {}

    public void getSubscribes(BillingSubsListener listener) {}

    public boolean isSubscribed(List<Purchase> subs, String productId) { return false; }

    public void listOwnedProducts(BillingOwnedProdListener listener) {}

    public void getPurchaseListingDetails(String productId) {}

    public void purchase(Activity activity, String productId) {}
}
