/*
 * Checks how App.initBP sets the purchase flag from what billing reports. The flag is stored in
 * default preferences under the md5 of the product id. restored idles the main looper so queued
 * billing answers are handled before the flag is read.
 */
package com.selrirex.browserdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App.initBP at start: subscriptions rewrite the purchase flag, owned products only set it. */
@RunWith(RobolectricTestRunner.class)
public class BillingStartTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
    private final String key = CryptUtils.md5("premium_1month");

    private boolean restored() {
        shadowOf(Looper.getMainLooper()).idle();
        return sp.getBoolean(key, false);
    }

    @After
    public void resetBilling() {
        BillingClient.testReset();
    }

    @Test
    public void restoresPurchaseFlag() {
        // App.onCreate's billing answers are still queued: a lapsed subscription clears the flag.
        BillingClient.testReset();
        sp.edit().putBoolean(key, true).commit();
        // With nothing granted, the flag set to true beforehand is expected to be cleared.
        assertFalse(restored());
        // A different subscription product is expected to set the same flag, since there is only
        // one key.
        BillingClient.testGrantPurchase("premium_3month", BillingClient.SkuType.SUBS);
        app.initBP();
        assertTrue(restored());
        BillingClient.testReset();
        BillingClient.testGrantPurchase("premium_1month", BillingClient.SkuType.INAPP);
        // The flag is cleared first, so only the owned in-app product can set it again.
        sp.edit().putBoolean(key, false).commit();
        app.initBP();
        assertTrue(restored());
    }
}
