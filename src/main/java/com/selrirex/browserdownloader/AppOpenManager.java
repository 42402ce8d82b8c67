/*
 * Loads an app open ad and shows it when the app comes to the foreground. This happens only for
 * users without the cached purchase flag, whose stored run marker matches the current version
 * code, and whose remote-config startup ad is set to app open. The constructor registers for both
 * activity and process lifecycle callbacks: the activity callbacks track the activity an ad is
 * shown over, and the process ON_START event calls showAdIfAvailable. A loaded ad counts as
 * available for four hours, and it is shown only over a BrowserActivity. The showing and
 * first-show flags are static, so every instance shares them.
 */
package com.selrirex.browserdownloader;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Unit.RemoteConfigUnit;
import com.selrirex.browserdownloader.ads.PurchaseUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements
        LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static and reassigned by each constructor; when it is empty, fetchAd does nothing.
     */
    private static String APPOPENAD_UNIT_ID;

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final App myApplication;

    private Activity currentActivity;

    /**
     * Wall-clock milliseconds of the last load; the four-hour freshness check measures from this
     * value.
     */
    private long loadTime = 0;
    private boolean isAlreadyPurchased = false;
    /**
     * Set when an ad is shown and cleared ten seconds after it is dismissed.
     */
    private static boolean isShowingAd = false;
    /**
     * Cleared by the first successful load in the process; onStart only shows an ad while it is
     * still set.
     */
    private static boolean isFirstTimeShow = true;
    /**
     * Both flags are read once in the constructor and never refreshed.
     */
    boolean isFirstRun = false;
    boolean isEnabled = false;

    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        // isFirstOpen reads preferences through myApplication, so the field must be assigned
        // before this call.
        this.isFirstRun = isFirstOpen();
        String purchasedPrefName = CryptUtils.md5(PurchaseUtils.getCurrentProductID(myApplication));
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myApplication);
        isAlreadyPurchased = sp.getBoolean(purchasedPrefName, false);
        isEnabled = TextUtils.equals(RemoteConfigUnit.getStartupAd(myApplication), "appopen");
        APPOPENAD_UNIT_ID = myApplication.getString(R.string.appopen_ad_unit_id);
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** Request an ad. */
    public void fetchAd() {
        if (TextUtils.isEmpty(APPOPENAD_UNIT_ID)) {return;}
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        // Only the first load in the process shows itself right away, posted to
                        // the current activity's UI thread; later loads wait for another show
                        // call.
                        if (isFirstTimeShow) {
                            isFirstTimeShow = false;
                            if (currentActivity != null){
                                // run in UI thread
                                currentActivity.runOnUiThread(()->showAdIfAvailable());
                            }
                        }

                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d(LOG_TAG, "onAppOpenAdFailedToLoad " + loadAdError.toString());
                    }
                };

        AdRequest request = getAdRequest();
        AppOpenAd.load(myApplication, APPOPENAD_UNIT_ID, request, loadCallback);
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Utility method to check if ad was loaded less than n hours ago. */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: an ad loaded 3.5 hours ago gives 12,600,000 ms, less than 14,400,000 ms for
        // four hours, so it is still fresh; at exactly four hours it is stale.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        Log.d(LOG_TAG, "showAdIfAvailable");
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            // Over any other activity the ad stays cached for a later call.
            if (currentActivity!=null && currentActivity instanceof BrowserActivity) {
                FullScreenContentCallback fullScreenContentCallback =
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Set the reference to null so isAdAvailable() returns false.
                                AppOpenManager.this.appOpenAd = null;
                                // isShowingAd stays true for ten seconds after dismissal, so a
                                // show request in that window goes to the else branch and only
                                // fetches.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        AppOpenManager.isShowingAd = false;
                                    }
                                }, 10000);

                                // Preloads the next ad; appOpenAd was set to null first, so the
                                // early return in fetchAd does not stop the load.
                                fetchAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {}

                            @Override
                            public void onAdShowedFullScreenContent() {
                                isShowingAd = true;
                            }
                        };
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            }
        } else{
            Log.d(LOG_TAG, "Can not show ad.");
            // Reached when an ad is already showing or none is fresh; if a fresh unused ad exists,
            // fetchAd returns without loading.
            fetchAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Both the started and resumed callbacks update the reference, so the ad attaches to the
        // activity in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}



    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the tracked activity is destroyed, so destroying a background activity
        // keeps the current reference.
        if (activity == currentActivity){
        currentActivity = null;
        }
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d(LOG_TAG, "onStart");
        // Because isFirstTimeShow is cleared by the first successful load, later foreground events
        // in the same process show nothing; for example, after the launch ad is dismissed a fresh
        // one is fetched, but returning to the app does not display it.
        if (isFirstTimeShow&&!isAlreadyPurchased&&!isFirstRun&&isEnabled) {
            showAdIfAvailable();
        }
    }
    /**
     * Any mismatch between the value stored under B_FIRST_RUN_2 and this build's version code,
     * including the default 0, counts as a first open; if the package lookup fails, it returns
     * false.
     */
    protected boolean isFirstOpen() {
        try {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(myApplication);
            int currentVersion = myApplication.getPackageManager().getPackageInfo(
                    myApplication.getPackageName(), 0).versionCode;
            return (sp.getInt("B_FIRST_RUN_2", 0) != currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
