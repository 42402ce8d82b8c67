package com.selrirex.browserdownloader.Unit;

import android.webkit.WebResourceResponse;

import com.selrirex.browserdownloader.ProxyUtils.BDProxyItem;

/** SKELETON */
public class AdsReplUnit {
    public static boolean isNeedReplace(String url) { return false; }

    public static String replaceAdsURL(String url) { return url; }

    public static WebResourceResponse getHTTPReplAdsResponse(String url, BDProxyItem proxy) { return null; }
}
