package com.selrirex.browserdownloader.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.selrirex.browserdownloader.analytic.FirebaseEvents;

/**
 * Reports which WebView the device runs.
 */
public class WebViewDebugUtils {
    /**
     * Sends "webview_package" and "webview_version"; both are "unknown" when the WebView package
     * can't be found (before API 26 it is not asked).
     */
    public static void getAndSendWebViewInfo(Context context) {
        PackageInfo info = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WebView.getCurrentWebViewPackage() : null;
        Bundle params = new Bundle();
        params.putString("webview_package", info == null ? "unknown" : info.packageName);
        params.putString("webview_version", info == null ? "unknown" : info.versionName);
        FirebaseEvents.sendEvent(context, FirebaseEvents.WEBVIEW_INFO, params);
    }
}
