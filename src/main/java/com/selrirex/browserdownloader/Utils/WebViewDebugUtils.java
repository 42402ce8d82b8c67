package com.selrirex.browserdownloader.Utils;

import android.content.Context;

/** SKELETON */
public class WebViewDebugUtils {
    public static void getAndSendWebViewInfo(Context context) {}
}
