/*
 * Walks a new user through the splash, intro and paywall screens with Robolectric and checks where
 * each screen leads, what the paywall shows and how a purchase is recorded. The helpers find views
 * by their visible text, click them and idle the main looper, and reduce the next started activity
 * to its simple class name. Purchase state is read from two places: the IntentUnit flag, and
 * default shared preferences under the md5 of the product id. reset() sets the flag before each
 * test and resetBilling() clears the billing test state after it.
 */
package com.selrirex.browserdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Activity.IntroActivity;
import com.selrirex.browserdownloader.Activity.PurchaseActivity;
import com.selrirex.browserdownloader.Activity.PurchaseNewActivity;
import com.selrirex.browserdownloader.Activity.SplashActivity;
import com.selrirex.browserdownloader.Unit.IntentUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Intro and paywalls as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class PaywallTest {
    /**
     * Product id that paywall() registers with the billing test hooks and that purchased() looks
     * up.
     */
    private static final String PRODUCT = "premium_1month";

    @Before
    public void reset() {
        // Each test starts with the purchase-clicked flag set, so an assertFalse on it proves that
        // the screen under test cleared it.
        IntentUnit.setPurchaseClicked(true);
    }

    @After
    public void resetBilling() {
        // Drops the products and purchases added through the billing test hooks, so paywall(false)
        // in a later test finds no product.
        BillingClient.testReset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shows(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case,
        // anywhere under the decor view.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match and throws IndexOutOfBoundsException when no view shows the text;
        // idling then runs any work the click posted.
        found.get(0).performClick();
        idle();
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Takes the next started activity; gives null when none was started, and otherwise keeps
        // only the text after the last dot, so ".Activity.BrowserActivity" becomes
        // "BrowserActivity".
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static boolean purchased(Activity a) {
        // A purchase is a boolean stored under the md5 of the product id, read as false when
        // absent.
        return PreferenceManager.getDefaultSharedPreferences(a).getBoolean(CryptUtils.md5(PRODUCT), false);
    }

    @Test
    public void firstRunIntroPaywallAdBrowser() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a first run the splash starts the intro, and the test hands that intent to a real
        // IntroActivity.
        Intent introIntent = shadowOf(splash).getNextStartedActivity();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
        idle();
        // By now the intro has stored "1" as the search engine preference.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(intro).getString("sp_search_engine", null));
        // Each page must show the heading and its step. Earlier pages offer NEXT and the last one
        // offers DONE, which is why the click picks whichever is visible.
        for (String step : new String[]{"Step 1: Go to Website", "Step 2: Click Play button", "Step 3: Click Download button"}) {
            assertTrue(shows(intro, "How to download") && shows(intro, step));
            click(intro, shows(intro, "NEXT") ? "NEXT" : "DONE");
        }
        // After DONE the intro starts the paywall, flagged as coming from the splash.
        Intent pay = shadowOf(intro).getNextStartedActivity();
        assertTrue(pay.getBooleanExtra("from_splash", false));
        Activity paywall = Robolectric.buildActivity(PurchaseActivity.class, pay).setup().get();
        idle();
        // Closing the paywall clears the purchase-clicked flag that reset() set.
        paywall.findViewById(R.id.close_btn).performClick();
        assertFalse(IntentUnit.isPurchaseClicked());
        // Passes the paywall's result code and intent back to the intro as onActivityResult would
        // receive them.
        shadowOf(intro).receiveResult(pay, shadowOf(paywall).getResultCode(), shadowOf(paywall).getResultIntent());
        idle();
        // The intro then shows an interstitial ad, seen here only as this log line, before it
        // starts BrowserActivity and finishes.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(
                "InterstitialAd ca-app-pub-0000000000000000/1000000003 shown over IntroActivity")));
        assertEquals("BrowserActivity", next(intro));
        assertTrue(intro.isFinishing());
    }

    @Test
    @Config(qualifiers = "ru-rRU")
    public void purchaserSkipsToBrowser() {
        // With isPurchased set, SKIP leads straight to BrowserActivity with no paywall, and in
        // this run the search engine preference stays absent.
        Intent intent = new Intent().putExtra("isPurchased", true);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        idle();
        click(intro, "SKIP");
        assertEquals("BrowserActivity", next(intro));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(intro).contains("sp_search_engine"));
    }

    private Activity paywall(boolean withProduct) {
        // With withProduct, the billing test hooks offer PRODUCT as a subscription priced $3.99;
        // without it, no product is known.
        if (withProduct) BillingClient.testAddProduct(PRODUCT, BillingClient.SkuType.SUBS, "$3.99");
        // currentBP_PRICE_TEXT is the price that the screen shows when billing has no product, as
        // the first half of purchaseActivity checks.
        Intent intent = new Intent().putExtra("from_splash", true).putExtra("currentBP_PRICE_TEXT", "$9.99");
        Activity a = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void purchaseActivity() {
        Activity a = paywall(false);
        // No product is registered, so the fee text comes from the intent.
        assertEquals("$9.99", ((TextView) a.findViewById(R.id.onetime_fee_cur1)).getText().toString());
        // Going back still finishes with RESULT_OK, and neither purchase flag is set.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(IntentUnit.isPurchaseClicked() || purchased(a));

        a = paywall(true);
        // With the product registered, the billing price replaces the intent's $9.99.
        assertEquals("$3.99", ((TextView) a.findViewById(R.id.onetime_fee_cur1)).getText().toString());
        a.findViewById(R.id.buy_premium).performClick();
        idle();
        // Clicking buy alone neither finishes the screen nor records a purchase. Only the granted
        // purchase below stores it, sets the purchase-clicked flag and finishes with RESULT_OK.
        assertFalse(a.isFinishing() || purchased(a));
        BillingClient.testGrantPurchase(PRODUCT, BillingClient.SkuType.SUBS);
        idle();
        assertTrue(purchased(a) && IntentUnit.isPurchaseClicked() && a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void purchaseNewActivity() {
        // Both prices come from the intent: the current one and the old one.
        Intent intent = new Intent().putExtra("currentBP_PRICE_TEXT", "$1.99").putExtra("currentBP_PRICE_TEXT_OLD", "$3.99");
        Activity a = Robolectric.buildActivity(PurchaseNewActivity.class, intent).setup().get();
        TextView old = a.findViewById(R.id.old_price);
        assertEquals("$3.99", old.getText().toString());
        // The old price is drawn with a strike-through.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$1.99", ((TextView) a.findViewById(R.id.new_price)).getText().toString());
        a.findViewById(R.id.buy_premium).performClick();
        // Here buy finishes at once with RESULT_OK and sets the flag, with no billing step in
        // between.
        assertTrue(IntentUnit.isPurchaseClicked() && a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A second screen built from the same intent checks that close clears the flag and
        // finishes.
        a = Robolectric.buildActivity(PurchaseNewActivity.class, intent).setup().get();
        a.findViewById(R.id.close_btn).performClick();
        assertFalse(IntentUnit.isPurchaseClicked());
        assertTrue(a.isFinishing());
    }
}
