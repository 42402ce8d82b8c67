/*
 * Sets up the application process: onCreate installs a crash handler, points the VPN notification
 * at the browser activity, starts billing and reports WebView info. internalInit, when called,
 * sets up Firebase, remote config, the mobile ads SDK on a worker thread, the app open ad manager
 * and the AppLovin SDK, and does all of this only in the main process. Billing results are cached
 * as a boolean in default shared preferences under the MD5 of the current product ID, the same key
 * AppOpenManager reads when it decides whether to show ads. A medium-rectangle banner is loaded by
 * preloadMediumRectAdView and later moved into whatever layout loadMediumRectAdView receives.
 */
package com.selrirex.browserdownloader;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Unit.RemoteConfigUnit;
import com.selrirex.browserdownloader.Utils.WebViewDebugUtils;
import com.selrirex.browserdownloader.ads.ADSIDsFetcher;
import com.selrirex.browserdownloader.ads.PurchaseUtils;
import com.selrirex.browserdownloader.analytic.FirebaseEvents;
import com.selrirex.browserdownloader.analytic.InstallReffersLogic;
import com.selrirex.browserdownloader.sbp.BillingProcessor;
import com.selrirex.browserdownloader.vpn.BDVPNManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    private static final String TAG = App.class.getSimpleName();
    /**
     * Assigned in internalInit in the main process; the static reference keeps the manager, which
     * registers itself for lifecycle callbacks, reachable for the life of the process.
     */
    private static AppOpenManager appOpenManager;
    /**
     * Billing client created in initBP; its own callbacks read it back through this field.
     */
    private  BillingProcessor mBP; 

    /**
     * Single shared banner; null until preloadMediumRectAdView runs, and replaced with a new view
     * on each later call.
     */
    private AdView mediumRectAdView = null;

    /**
     * Starts the load at once, so the banner can be ready before any screen asks for it; the
     * listener only reports load, failure and impression events to analytics.
     */
    public void preloadMediumRectAdView() {
        FirebaseEvents.sendAdEventSimple(this, FirebaseEvents.AD_BANNER_LOAD_STARTED, "mediumRectAdView (baner)");
        String banner_ad_unit_id = this.getString(R.string.banner_ad_unit_id);
        mediumRectAdView = new AdView(this);
        mediumRectAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mediumRectAdView.setAdUnitId(banner_ad_unit_id);
        mediumRectAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                super.onAdFailedToLoad(e);
                Log.d(TAG, e.toString());
                FirebaseEvents.sendAdEventError(App.this, FirebaseEvents.AD_BANNER_FAILED_TO_LOAD, "mediumRectAdView (baner)", e.getCode(), e.toString());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                FirebaseEvents.sendAdEventSimple(App.this, FirebaseEvents.AD_BANNER_LOADED, "mediumRectAdView (baner)");
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                FirebaseEvents.sendAdEventSimple(App.this, FirebaseEvents.AD_BANNER_IMPRESSION, "mediumRectAdView (baner)");
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mediumRectAdView.loadAd(adRequest);

    }

    /**
     * A view can have only one parent, so the banner is detached from its current container before
     * being added to ll; if nothing was preloaded, the call does nothing.
     */
    public void loadMediumRectAdView(LinearLayout ll) {
        if (mediumRectAdView!=null&&mediumRectAdView.getParent() != null) {
            ((ViewGroup)mediumRectAdView.getParent()).removeView(mediumRectAdView);
        }
         if (mediumRectAdView!=null)
            ll.addView(mediumRectAdView);
    }

    /**
     * The package name is the default name of the app's main process; a null result from
     * getCurrentProcessName counts as not main.
     */
    private boolean isMainProcess() {
        return getPackageName().equals(getCurrentProcessName());
    }

    /**
     * Scans running processes for the entry whose pid matches this one; returns null if none
     * matches or if the lookup throws.
     */
    private String getCurrentProcessName() {
        String currentProcess = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    currentProcess = appProcess.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return currentProcess;
    }

    /**
     * Callback for the caller of internalInit, run once the mobile ads SDK reports that
     * initialization is complete.
     */
    public interface AdMobInitI {
        public void onComplete();
    }

    /**
     * The test device list is set before initialize so it applies to every request made
     * afterwards; the delegate, if non-null, is called from the SDK's completion callback.
     */
    private void initAdmob(final AdMobInitI adMobDelegate ) {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
        testDeviceIds.add("1518C3AB9A3EA41FC0D1241C5799F4FA");
        testDeviceIds.add("24729C4E71E0072B90BC485BD8330F80");
        testDeviceIds.add("BA1501F4EECE03FC7FF15A02879F2C05");
        testDeviceIds.add("B36F572130CE629D75C3FDA5775771A4");
        testDeviceIds.add("CDCCA03DA5CC4BE122B57B31BAD384CC");
        testDeviceIds.add("81B3932F0B37B8B9D221C5F98C68403F");
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        MobileAds.initialize(this,  new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, "MobileAds.initialize.onInitializationComplete="+initializationStatus.toString());
                if (adMobDelegate!=null) {
                    adMobDelegate.onComplete();
                }
            }
        });
    }

    /**
     * Counts launches in default preferences and increments before checking, so the first call
     * stores 1 and sends nothing, the second stores 2 and sends the second-open event, and the
     * third stores 3 and sends the third-open event; later counts send nothing.
     */
    protected void checkOpenCount() {
        String openCountKey = "app_rc_25321";
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int openCount = sp.getInt(openCountKey, 0);
        openCount+=1;
        sp.edit().putInt(openCountKey, openCount).apply();
        if (openCount==2) {
            FirebaseEvents.sendSecondOpen(this);
        }
        if (openCount==3) {
            FirebaseEvents.sendThirdOpen(this);
        }
    }

    /**
     * Once remote config is ready, ad unit IDs are fetched from it; the plain success callback
     * does nothing.
     */
    protected void initRemoteConfig() {
        RemoteConfigUnit.initConfig(this, new RemoteConfigUnit.RemoteConfigReceiver(){

            @Override
            public void onInitComplete(boolean success) {

            }
            @Override
            public void onInitCompleteEx(FirebaseRemoteConfig firebaseRemoteConfig) {
                ADSIDsFetcher.fetchIDs(App.this, firebaseRemoteConfig);
            }
        });
    }

    public void internalInit( final AdMobInitI adMobDelegate ) {
        // From Android P, WebView cannot share one data directory between processes, so each
        // non-main process gets its own suffix; this has to happen before any WebView is created
        // in that process.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // Runs in every process, unlike the block that follows.
        InstallReffersLogic.checkIR(getApplicationContext());
        if (isMainProcess()) {
            BDVPNManager.setNotificationActivityClass(BrowserActivity.class);
            FirebaseApp.initializeApp(this);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance( getApplicationContext() );
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
            // Remote config is skipped when no Firebase app exists after initializeApp.
            if (! FirebaseApp.getApps(this).isEmpty()) {
                initRemoteConfig();
            }
            checkOpenCount();
            // Ads SDK initialization runs on a new thread, so internalInit returns without waiting
            // and the delegate fires later.
            new Thread( new Runnable() {
                @Override
                public void run() {
                    initAdmob(adMobDelegate);
                }
            } ).start();
            // The constructor reads the cached purchase flag and the remote-config startup-ad
            // value once, at this point, so later changes to either are not seen by this manager.
            appOpenManager = new AppOpenManager(App.this);
            AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(getString(R.string.applovin_sdk_key))
                .setMediationProvider("max")
                .build();
            AppLovinSdk.getInstance(getApplicationContext()).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    Log.d(TAG, "AppLovinSdk.initializeSdk onSdkInitialized");
                }
            });
        }
        initAppMetrica();
    }

    /**
     * Refreshes the cached purchase flag; its key is the MD5 of the current product ID, matching
     * the key AppOpenManager reads.
     */
    protected void initBP() {
        String bpid = PurchaseUtils.getCurrentProductID(this);
        String keyName = CryptUtils.md5(bpid);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mBP = new BillingProcessor( this, new BillingProcessor.IBillingHandler(){
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Log.d(TAG, "App BillingProcessor onBillingError + "+errorCode);
            }

            @Override
            public void onBillingInitialized() {
                Log.d(TAG, "App BillingProcessor onBillingInitialized");
                // For subscriptions the flag is rewritten from the current subscription list, so
                // it turns false again when none of the three plan IDs (base, 3-month, 12-month)
                // is active.
                if (PurchaseUtils.isSubscription()) {
                    try {
                        final String[] currentSIDs = new String[]{getString(R.string.bp_product_id), getString(R.string.bp_product_id_3month), getString(R.string.bp_product_id_12month)};
                        mBP.getSubscribes(new BillingProcessor.BillingSubsListener() {
                            @Override
                            public void onResult(List<Purchase> subs) {
                                    Log.d(TAG, "App BillingSubsListener.onResult");
                                    boolean isSubscribed = false;
                                    // Any one plan is enough; for example, if only the 12-month
                                    // plan is active the flag becomes true.
                                    for (String currentSID: currentSIDs) {
                                        boolean founded = mBP.isSubscribed(subs, currentSID);
                                        if (founded) {
                                            isSubscribed = true;
                                        }
                                    }
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean(keyName, isSubscribed);
                                    // commit() writes synchronously, unlike the apply() used on
                                    // the owned-product path.
                                    editor.commit();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

                                                             
            @Override
            public void onProductPurchased(String productId) {
               
            } 
                                                             
            @Override
            public void onInitSKUPrices(BillingProcessor.MBSKUDetails mbDetails) {
                 
            }
                                                             
            @Override
            public void onInitSKUPrices(String sku, String productPrice) {
                 
            }
            @Override
            public void onPurchaseHistoryRestored() {
                Log.d(TAG, "App BillingProcessor onPurchaseHistoryRestored");
                // For one-time products the flag is only ever set to true, when the owned list
                // contains the current product ID; this path never clears it.
                mBP.listOwnedProducts(new BillingProcessor.BillingOwnedProdListener() {
                    @Override
                    public void onResult(List<String> skus) {
                        Log.d(TAG, "App BillingOwnedProdListener.onResult");
                        for (String sku : skus) {
                            Log.d(TAG, "Owned Managed Product: " + sku);
                            if (sku.equals(bpid)) {
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putBoolean(keyName, true);
                                editor.apply();
                            }
                        }
                    }
                });
            }         
                                                             
        } );
        // initialize() comes last, so mBP is already assigned when any callback reads it.
        mBP.initialize();
    }

  @Override
  public void onCreate() {
    super.onCreate();
      // Read before the new handler is installed; reading it afterwards would return the new
      // handler itself, which would then call itself.
      Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      // Only a NullPointerException whose message mentions getSourceNodeId is logged and dropped,
      // and only off the main thread, whose loop has already ended when the handler runs. Every
      // other throwable goes to the handler that was in place before. If there was none, the
      // process is killed and exits with status 1.
      Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
          if (thread != Looper.getMainLooper().getThread() && throwable instanceof NullPointerException &&
                  throwable.getMessage() != null &&
                  throwable.getMessage().contains("getSourceNodeId")) {
              Log.e("Crash", "WebView Accessibility crash suppressed", throwable);
              return;
          }
          if (defaultHandler != null) {
              defaultHandler.uncaughtException(thread, throwable);
              return;
          }
          android.os.Process.killProcess(android.os.Process.myPid());
          System.exit(1);
      });

      // Also set in internalInit; here it applies in every process that creates the application.
      BDVPNManager.setNotificationActivityClass(BrowserActivity.class);
      initBP();
      WebViewDebugUtils.getAndSendWebViewInfo(this.getApplicationContext());
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Must follow super.attachBaseContext, which supplies the context MultiDex needs to load
    // secondary dex files.
    MultiDex.install(this);
  }

  /**
   * Hook called at the end of internalInit in every process; it does nothing here, and a subclass
   * can override it.
   */
  protected void initAppMetrica() {
  }

}
