/*
 * Wraps a Play Billing client. The constructor registers this object as the client's purchase
 * listener, initialize connects, and the other methods run asynchronous queries on the same
 * client. Their answers arrive through the callbacks passed in or through the IBillingHandler.
 * Product lookups go through queryDetails, which takes the product type from PurchaseUtils, and
 * purchases started by purchase come back through onPurchasesUpdated, which turns each purchased
 * SKU into onProductPurchased.
 */
package com.selrirex.browserdownloader.sbp;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.selrirex.browserdownloader.ads.PurchaseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play Billing for the app: connects, restores owned purchases, reads prices and buys. The
 * handler is called on the main thread.
 */
public class BillingProcessor implements PurchasesUpdatedListener {
    /**
     * Owner callbacks; errors carry a billing response code, and every call in this class passes a
     * null Throwable.
     */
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

    /** A product and its price as billing shows it. */
    public static class MBSKUDetails {
        public final String productId;
        public final String priceText;

        /**
         * Copies the product id and the formatted price out of SkuDetails, so handlers need not
         * keep the library object.
         */
        MBSKUDetails(SkuDetails details) {
            productId = details.getSku();
            priceText = details.getPrice();
        }
    }

    private final BillingClient client;
    private final IBillingHandler handler;

    public BillingProcessor(Context context, IBillingHandler handler) {
        this.handler = handler;
        // setListener routes every purchase update to onPurchasesUpdated; the billing library
        // requires enablePendingPurchases before build.
        client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    /** Connects; then onBillingInitialized and onPurchaseHistoryRestored, or onBillingError. */
    public void initialize() {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A failed setup reports its response code and skips both success callbacks; no
                // reconnect is tried.
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    handler.onBillingError(result.getResponseCode(), null);
                    return;
                }
                handler.onBillingInitialized();
                // The restored callback comes straight after the initialized one with no query in
                // between; the actual purchases are fetched by getSubscribes and
                // listOwnedProducts.
                handler.onPurchaseHistoryRestored();
            }
        });
    }

    /** The subscriptions; nothing is answered when billing cannot tell. */
    public void getSubscribes(BillingSubsListener listener) {
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
            // The list is passed on as the library returns it, pending purchases included;
            // isSubscribed filters by state.
            if (result.getResponseCode() == BillingResponseCode.OK) listener.onResult(purchases);
        });
    }

    /**
     * True only when some purchase is in PURCHASED state and lists productId among its SKUs; a
     * pending purchase or an empty list gives false.
     */
    public boolean isSubscribed(List<Purchase> subs, String productId) {
        for (Purchase p : subs) {
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && p.getSkus().contains(productId)) return true;
        }
        return false;
    }

    /** The ids of the owned in-app products. */
    public void listOwnedProducts(BillingOwnedProdListener listener) {
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
            // A failed query answers nothing at all; a successful one may answer with an empty
            // list.
            if (result.getResponseCode() != BillingResponseCode.OK) return;
            List<String> skus = new ArrayList<>();
            for (Purchase p : purchases) {
                // A purchase can hold several SKUs, so all are added; pending purchases are
                // skipped, and a SKU owned in two purchases appears twice.
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) skus.addAll(p.getSkus());
            }
            listener.onResult(skus);
        });
    }

    /** Answers through both onInitSKUPrices callbacks for each product found. */
    public void getPurchaseListingDetails(String productId) {
        queryDetails(productId, (result, list) -> {
            // A null list ends without any callback, so handlers get no price when the lookup
            // fails; an empty list likewise calls nothing.
            if (list == null) return;
            for (SkuDetails d : list) {
                handler.onInitSKUPrices(new MBSKUDetails(d));
                handler.onInitSKUPrices(d.getSku(), d.getPrice());
            }
        });
    }

    /** Starts the purchase flow; a completed purchase calls onProductPurchased. */
    public void purchase(Activity activity, String productId) {
        queryDetails(productId, (result, list) -> {
            // An empty lookup means the id is unknown for the chosen product type, reported as
            // ITEM_UNAVAILABLE.
            if (list == null || list.isEmpty()) {
                handler.onBillingError(BillingResponseCode.ITEM_UNAVAILABLE, null);
                return;
            }
            // Only the first result is used, since the query named a single id.
            BillingResult r = client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build());
            // A launch failure is reported at once; a successful launch only opens the flow, and
            // the outcome arrives later in onPurchasesUpdated.
            if (r.getResponseCode() != BillingResponseCode.OK) handler.onBillingError(r.getResponseCode(), null);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any non-OK code, a user cancelling included, reaches onBillingError; an OK result with a
        // null list is also reported, with the OK code.
        if (result.getResponseCode() != BillingResponseCode.OK || purchases == null) {
            handler.onBillingError(result.getResponseCode(), null);
            return;
        }
        for (Purchase p : purchases) {
            // Pending purchases raise no callback here.
            if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (String sku : p.getSkus()) handler.onProductPurchased(sku);
        }
    }

    private void queryDetails(String productId, SkuDetailsResponseListener listener) {
        // The same choice serves both price lookups and purchases; isSubscription returns true, so
        // SUBS is queried.
        String type = PurchaseUtils.isSubscription() ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(productId)).setType(type).build(), listener);
    }
}
