package com.selrirex.browserdownloader.ads;

import android.content.Context;

import com.selrirex.browserdownloader.R;

/**
 * The product that removes ads. It is a subscription; its purchase flag is stored under the md5 of
 * its id.
 */
public class PurchaseUtils {

    public static String getCurrentProductID(Context context) {
        return context.getString(R.string.bp_product_id);
    }

    public static boolean isSubscription() {
        return true;
    }
}
