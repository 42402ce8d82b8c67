/*
 * Fetches Firebase Remote Config values and caches them in SharedPreferences, so the rest of the
 * app can read settings synchronously through the static getters. initConfig starts an
 * asynchronous fetch-and-activate. On success, its listener copies each value into the default
 * preferences under the same key string it was fetched with. The exception is RC_CHATK, which goes
 * into a separate "chk" preferences file. Each getter returns its hard-coded default until a
 * successful fetch has been stored, and the cached value from then on, across restarts too.
 */
package com.selrirex.browserdownloader.Unit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigUnit {
    /**
     * Passed to setFetchTimeoutInSeconds; a fetch that takes longer makes the task unsuccessful,
     * so nothing is copied.
     */
    private static final long FETCH_TIMEOUT=30;
    /**
     * Each RC_ constant is both the Remote Config parameter name and the preferences key its value
     * is cached under. Renaming one changes both, and its getter then returns the default until
     * the next successful fetch.
     */
    private static final String RC_ADTYPE="splash_ad_type";
    private static final String RC_NATIVEAD_SHOW_CNT="nativead_show_cnt";
    private static final String RC_NATIVEAD_SHOW_AFTER_SECONDS="nativead_show_after_seconds";
    private static final String RC_HP_LINK="hp_link";
    private static final String RC_SHOWPURCHASEAFTERDOWNLOAD="showpurchase_afterdownload";
    private static final String RC_SHOWBACKAD="show_backad";
    private static final String RC_SHOWLINKCLICKEDAD="show_link_clicked_ad";
    private static final String RC_SHOWLINKCLICKEDAD_SOURCE ="RC_SHOWLINKCLICKEDAD_SOURCE";
    private static final String RC_SHOW_EXIT_DIALOG ="RC_SHOW_EXIT_DIALOG";
    private static final String RC_PROXYLIST="RC_PROXYLIST";
    private static final String RC_PROXYLIST_URL="RC_PROXYLIST_URL";
    private static final String RC_PROXYLIST_AD="RC_PROXYLIST_AD";
    private static final String RC_PROXYLIST_AD_DELAY="RC_PROXYLIST_AD_DELAY";
    private static final String RC_VPN_ENABLE="RC_VPN_ENABLE";
    private static final String RC_VPN_COUNTRIES="RC_VPN_COUNTRIES";
    private static final String RC_VPN_SIMPLELIST="RC_VPN_SIMPLELIST";
    private static final String RC_CHATCONTEXT_LENGTH="RC_CHATCONTEXT_LENGTH";
    private static final String RC_CHATMESBEFOREAD_COUNT="RC_CHATMESBEFOREAD_COUNT";
    private static final String RC_CHATMESPERDAY_COUNT="RC_CHATMESPERDAY_COUNT";
    private static final String RC_CHATK="RC_CHATK";
    private static final String RC_SOURCES_PUSH="RC_SOURCES_PUSH";
    private static final String RC_ABTEST_PAYWALL="RC_ABTEST_PAYWALL";
    private static final String RC_BTN_VIDEO_ADS="RC_BTN_VIDEO_ADS";
    private static final String RC_STARTUP_AD="RC_STARTUP_AD";
    /**
     * Returns at once, and all copying happens later in the listener; delegate may be null. With a
     * minimum fetch interval of 3600 seconds, a call within an hour of an earlier fetch activates
     * the cached config rather than fetching again.
     */
    public static void initConfig(Context context, RemoteConfigReceiver delegate) {
        FirebaseRemoteConfig mFirebaseRemoteConfig;
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .setFetchTimeoutInSeconds(FETCH_TIMEOUT)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The Boolean result, whether new values were activated, is ignored. Only isSuccessful
        // decides whether values are copied, so already-active values are copied again on each
        // successful call.
        Task<Boolean> task = mFirebaseRemoteConfig.fetchAndActivate();
        task.addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                Log.d(TAG, "OnCompleteListener.onComplete");
                // On failure nothing is written, so the preferences keep what an earlier
                // successful run stored, or the getters fall back to their defaults.
                if (task.isSuccessful())
                {
                    // Casting getLong to int keeps only the low 32 bits: a remote value of
                    // 4294967297 is stored as 1. A parameter missing from the config comes back as
                    // 0, "" or false from these Firebase getters, and that value is stored, which
                    // overrides the getter's default.
                    int nativead_show_cnt=(int)mFirebaseRemoteConfig.getLong(RC_NATIVEAD_SHOW_CNT);
                    int nativead_show_after_seconds=(int)mFirebaseRemoteConfig.getLong(RC_NATIVEAD_SHOW_AFTER_SECONDS);
                    String hp_link=mFirebaseRemoteConfig.getString(RC_HP_LINK).trim();
                    String splash_ad_type=mFirebaseRemoteConfig.getString(RC_ADTYPE).trim();
                    boolean showPurchaseAfterDownload=mFirebaseRemoteConfig.getBoolean(RC_SHOWPURCHASEAFTERDOWNLOAD);
                    boolean showBackAd=mFirebaseRemoteConfig.getBoolean(RC_SHOWBACKAD);
                    int showLinkClickedAd=(int)mFirebaseRemoteConfig.getLong(RC_SHOWLINKCLICKEDAD);
                    String showLinkClickedAdSource=mFirebaseRemoteConfig.getString(RC_SHOWLINKCLICKEDAD_SOURCE).trim();
                    boolean showExitDialog=mFirebaseRemoteConfig.getBoolean(RC_SHOW_EXIT_DIALOG);
                    String proxyListURL=mFirebaseRemoteConfig.getString(RC_PROXYLIST_URL).trim();
                    String proxyList=mFirebaseRemoteConfig.getString(RC_PROXYLIST).trim();
                    boolean showProxyListAD=mFirebaseRemoteConfig.getBoolean(RC_PROXYLIST_AD);
                    long proxyListADDelay=mFirebaseRemoteConfig.getLong(RC_PROXYLIST_AD_DELAY);
                    boolean vpnEnable=mFirebaseRemoteConfig.getBoolean(RC_VPN_ENABLE);
                    String vpnCountries=mFirebaseRemoteConfig.getString(RC_VPN_COUNTRIES).trim();
                    String vpnSimpleList=mFirebaseRemoteConfig.getString(RC_VPN_SIMPLELIST).trim();
                    long chatContextLength=mFirebaseRemoteConfig.getLong(RC_CHATCONTEXT_LENGTH);
                    long chatMesBeforeAd=mFirebaseRemoteConfig.getLong(RC_CHATMESBEFOREAD_COUNT);
                    long chatMesPerDay=mFirebaseRemoteConfig.getLong(RC_CHATMESPERDAY_COUNT);
                    String chatK=mFirebaseRemoteConfig.getString(RC_CHATK).trim();
                    String sources_push=mFirebaseRemoteConfig.getString(RC_SOURCES_PUSH).trim();
                    long abtest_paywall=mFirebaseRemoteConfig.getLong(RC_ABTEST_PAYWALL);
                    boolean btn_video_ads=mFirebaseRemoteConfig.getBoolean(RC_BTN_VIDEO_ADS);
                    String startupad=mFirebaseRemoteConfig.getString(RC_STARTUP_AD).trim();
                    // An empty URL is replaced by the same fallback that getProxyListURL uses, so
                    // after a successful fetch the cached URL is never empty.
                    if(TextUtils.isEmpty(proxyListURL)) proxyListURL="http://lists.example/list/pr.txt";
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    // Each put type must match its getter: this key is written with putInt and
                    // read with getInt. Writing it with putLong would make getInt throw
                    // ClassCastException.
                    editor.putInt(RC_NATIVEAD_SHOW_CNT,nativead_show_cnt);
                    editor.putInt(RC_NATIVEAD_SHOW_AFTER_SECONDS,nativead_show_after_seconds);
                    editor.putString(RC_HP_LINK,hp_link);
                    // Written only when non-empty, so a blank or missing parameter keeps the
                    // previously cached type; getCurrentADType still falls back to "admob" if none
                    // was ever stored.
                    if(!TextUtils.isEmpty(splash_ad_type)) editor.putString(RC_ADTYPE,splash_ad_type);
                    editor.putBoolean(RC_SHOWPURCHASEAFTERDOWNLOAD,showPurchaseAfterDownload);
                    editor.putBoolean(RC_SHOWBACKAD,showBackAd);
                    editor.putInt(RC_SHOWLINKCLICKEDAD,showLinkClickedAd);
                    editor.putString(RC_SHOWLINKCLICKEDAD_SOURCE,showLinkClickedAdSource);
                    editor.putBoolean(RC_SHOW_EXIT_DIALOG,showExitDialog);
                    editor.putString(RC_PROXYLIST_URL,proxyListURL);
                    editor.putString(RC_PROXYLIST,proxyList);
                    editor.putBoolean(RC_PROXYLIST_AD,showProxyListAD);
                    editor.putLong(RC_PROXYLIST_AD_DELAY,proxyListADDelay);
                    editor.putBoolean(RC_VPN_ENABLE,vpnEnable);
                    editor.putString(RC_VPN_COUNTRIES,vpnCountries);
                    editor.putString(RC_VPN_SIMPLELIST,vpnSimpleList);
                    editor.putLong(RC_CHATCONTEXT_LENGTH,chatContextLength);
                    editor.putLong(RC_CHATMESBEFOREAD_COUNT,chatMesBeforeAd);
                    editor.putLong(RC_CHATMESPERDAY_COUNT,chatMesPerDay);
                    editor.putString(RC_SOURCES_PUSH,sources_push);
                    editor.putLong(RC_ABTEST_PAYWALL,abtest_paywall);
                    editor.putBoolean(RC_BTN_VIDEO_ADS,btn_video_ads);
                    editor.putString(RC_STARTUP_AD,startupad);

                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so getters called right afterwards, including from the delegate,
                    // already see the new values.
                    editor.apply();
                    // RC_CHATK is kept out of the default preferences, in the private "chk" file;
                    // getChatK has to read that same file.
                    SharedPreferences chkSP=context.getSharedPreferences("chk",Context.MODE_PRIVATE);
                    SharedPreferences.Editor chkEditor=chkSP.edit();
                    chkEditor.putString(RC_CHATK,chatK);
                    chkEditor.apply();
                    // Runs only after a successful fetch, once both editors have applied, and
                    // always before onInitComplete(true).
                    if(delegate!=null)
                    {
                        delegate.onInitCompleteEx(mFirebaseRemoteConfig);
                    }
                }
                // Runs on success and failure alike and reports task.isSuccessful(); on failure it
                // is the only callback.
                if (delegate != null)
                    delegate.onInitComplete(task.isSuccessful());
            }
        });
    }
    /**
     * Callbacks for initConfig; addOnCompleteListener without an executor delivers them on the
     * main thread.
     */
    public interface RemoteConfigReceiver {
        void onInitComplete(boolean success);
        void onInitCompleteEx(FirebaseRemoteConfig mFirebaseRemoteConfig);
    }
    private static final String TAG="RemoteConfigUnit";
    public static int getNativeAdShowCnt(Context context)
    {
        // The default of 1 is used only while no successful fetch has stored the key.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(RC_NATIVEAD_SHOW_CNT,1);
    }
    public static int getNativeAdShowAfterSeconds(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(RC_NATIVEAD_SHOW_AFTER_SECONDS,5);
    }

    public static String getCurrentHPLink(Context context)
    {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RC_HP_LINK,"");
    }
    public static String getCurrentADType(Context context)
    {
        // Only "admob" and "fbad" pass through. Any other stored string, for example "xyz", yields
        // "admob", as does an absent key.
        String adType=PreferenceManager.getDefaultSharedPreferences(context).getString(RC_ADTYPE,"admob");
        if(adType.equals("admob")||adType.equals("fbad"))
            return adType;
        else
            return "admob";
    }

    public static boolean getShowPurchaseAfterDownload(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RC_SHOWPURCHASEAFTERDOWNLOAD,false);
    }
    public static boolean getShowBackAD(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RC_SHOWBACKAD,false);
    }
    public static int getShowLinkClickedAd(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(RC_SHOWLINKCLICKEDAD,0);
    }
    public static String getShowLinkClickedAdSource(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RC_SHOWLINKCLICKEDAD_SOURCE,"");
    }
    public static boolean getShowExitDialog(Context context) {
        // Defaults to true, unlike every other boolean getter here, which defaults to false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RC_SHOW_EXIT_DIALOG,true);
    }
    public static String getProxyListURL(Context context) {
        // The default is the same fallback URL that initConfig stores when the fetched value is
        // empty.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RC_PROXYLIST_URL,"http://lists.example/list/pr.txt");
    }
    public static String getProxyList(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RC_PROXYLIST,"");
    }
    public static boolean getProxyListAD(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RC_PROXYLIST_AD,false);
    }
    /**
     * The default of 30 applies only until a successful fetch stores a value, which may be 0 if
     * the parameter is missing.
     */
    public static long getProxyListADDelay(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getLong(RC_PROXYLIST_AD_DELAY,30);}
    public static boolean getVPNEnable(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RC_VPN_ENABLE,false);}
    public static String getVPNCountries(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getString(RC_VPN_COUNTRIES,"");}
    public static String getVPNSimpleList(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getString(RC_VPN_SIMPLELIST,"");}
    /**
     * The defaults 4, 3 and 10 on these three chat getters apply only before the first successful
     * fetch.
     */
    public static long getChatContextLength(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getLong(RC_CHATCONTEXT_LENGTH,4);}
    public static long getChatMesBeforeAd(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getLong(RC_CHATMESBEFOREAD_COUNT,3);}
    public static long getChatMesPerDay(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getLong(RC_CHATMESPERDAY_COUNT,10);}
    public static String getSourcesPush(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getString(RC_SOURCES_PUSH,"");}
    /**
     * Reads the private "chk" file rather than the default preferences, matching where initConfig
     * writes this key.
     */
    public static String getChatK(Context context) {
        SharedPreferences chkSP=context.getSharedPreferences("chk",Context.MODE_PRIVATE);
        return chkSP.getString(RC_CHATK,"");}
    public static long getABTestPaywall(Context context) {return  PreferenceManager.getDefaultSharedPreferences(context).getLong(RC_ABTEST_PAYWALL,0);}
    public static  boolean getShowBtnVideoAds(Context context) {return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(RC_BTN_VIDEO_ADS,false);}
    public static String getStartupAd(Context context) {
        // The default "appopen" holds until a fetch stores a value; after that an empty remote
        // string is returned as "".
        return PreferenceManager.getDefaultSharedPreferences(context).getString(RC_STARTUP_AD,"appopen");}
}
