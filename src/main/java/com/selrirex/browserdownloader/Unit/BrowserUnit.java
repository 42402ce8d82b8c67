package com.selrirex.browserdownloader.Unit;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Locale;

/** SKELETON */
public class BrowserUnit {
    public static String exportBookmarks(Context context) { return null; }
    public static int importBookmarks(Context context, File file) { return -1; }
    public static String exportWhitelist(Context context) { return null; }
    public static int importWhitelist(Context context, File file) { return -1; }
    public static String screenshot(Context context, Bitmap bitmap, String title) { return null; }
    public static void clearBookmarks(Context context) {}
    public static void clearCache(Context context) {}
    public static void clearCookie(Context context) {}
    public static void clearFormData(Context context) {}
    public static void clearHistory(Context context) {}
    public static void clearPasswords(Context context) {}
    public static boolean isFBVideoURL(String url) { return false; }
    public static Locale createCurrentLocale(Context context) { return Locale.getDefault(); }
    public static Context updateBaseContextLocale(Context context, Locale locale) { return context; }
}
