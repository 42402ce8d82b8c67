/*
 * Robolectric tests of App's app-open ad and its medium-rectangle banner. appOpenAdsOver resets
 * AppOpenManager's static flags and the process lifecycle, launches a screen, brings the app to
 * the foreground a given number of times and counts the log lines that report a fixed app-open
 * unit shown over a screen. appOpenAd changes preferences and billing between its calls to check
 * when that ad appears. BillingClient's test state is reset after each test, so granted purchases
 * do not carry over.
 */
package com.selrirex.browserdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;
import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Activity.PurchaseNewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app-open ad on coming to the foreground, and the banner. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

    /** Opens the app (not the first run of this version) onto the given screen; counts app-open ads shown over it. */
    private long appOpenAdsOver(Class<? extends Activity> screen, int foregrounds) throws Exception {
        // Sets isFirstTimeShow to true and isShowingAd to false through reflection; both are
        // static, so without this they would carry over from earlier calls in the same process.
        for (String f : new String[]{"isFirstTimeShow", "isShowingAd"}) {
            java.lang.reflect.Field field = AppOpenManager.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, f.equals("isFirstTimeShow"));
        }
        ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        // Clearing the log limits the count to ads shown during this call.
        ShadowLog.clear();
        AppOpenManager manager = new AppOpenManager(app);
        Robolectric.buildActivity(screen).setup();
        for (int i = 0; i < foregrounds; i++) {
            // Each onStart stands for one return to the foreground; idling the main looper runs
            // the work it queued before the next round.
            manager.onStart();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message holds the unit id, so only app-open ads of that unit are counted, over
        // whatever screen.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("AppOpenAd ca-app-pub-0000000000000000/1000000002 shown over ")).count();
    }

    @After
    public void resetBilling() {
        BillingClient.testReset();
    }

    @Test
    public void appOpenAd() throws Exception {
        // Until B_FIRST_RUN_2 holds the current version code, no app-open ad is expected;
        // afterwards two foregrounds are expected to show exactly one.
        assertEquals(0, appOpenAdsOver(BrowserActivity.class, 1));
        sp.edit().putInt("B_FIRST_RUN_2", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode).commit();
        assertEquals(1, appOpenAdsOver(BrowserActivity.class, 2));
        // The purchase screen is expected never to get an app-open ad over it.
        assertEquals(0, appOpenAdsOver(PurchaseNewActivity.class, 1));
        // With RC_STARTUP_AD set to none no ad is expected; the key is then set back to appopen,
        // so the last check depends only on the purchase.
        sp.edit().putString("RC_STARTUP_AD", "none").commit();
        assertEquals(0, appOpenAdsOver(BrowserActivity.class, 1));
        sp.edit().putString("RC_STARTUP_AD", "appopen").commit();
        // An owned in-app product, once initBP has restored it and the looper has run its answers,
        // is expected to turn the ad off.
        BillingClient.testGrantPurchase("premium_1month", BillingClient.SkuType.INAPP);
        app.initBP();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, appOpenAdsOver(BrowserActivity.class, 1));
    }

    @Test
    public void bannerMovesIntoLayout() {
        // The banner is preloaded once and then asked for twice; it is expected to move out of the
        // first layout into the second rather than be duplicated.
        app.preloadMediumRectAdView();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout old = new LinearLayout(app), ll = new LinearLayout(app);
        app.loadMediumRectAdView(old);
        app.loadMediumRectAdView(ll);
        assertEquals(0, old.getChildCount());
        assertTrue(ll.getChildAt(0) instanceof AdView);
        String events = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events += item.msg + "\n";
        // The analytics log lines are joined in order, so this checks that load started is
        // directly followed by loaded for the banner's name.
        assertTrue(events, events.contains("event ad_banner_load_started ad_name=mediumRectAdView (baner)\nevent ad_banner_loaded ad_name=mediumRectAdView (baner)"));
    }
}
