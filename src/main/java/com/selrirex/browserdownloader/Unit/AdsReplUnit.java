package com.selrirex.browserdownloader.Unit;

import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebResourceResponse;

import com.selrirex.browserdownloader.ProxyUtils.BDProxyItem;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Video ads of ADS_HOST are answered with the same path on REPL_HOST, fetched through the current proxy.
 */
public class AdsReplUnit {
    private static final String ADS_HOST = "videoads.example";
    private static final String REPL_HOST = "adrepl.example";
    private static final int TIMEOUT = 15000;

    public static boolean isNeedReplace(String url) {
        return url.startsWith("http://" + ADS_HOST + "/") || url.startsWith("https://" + ADS_HOST + "/");
    }

    public static String replaceAdsURL(String url) {
        return "http://" + REPL_HOST + url.substring(url.indexOf(ADS_HOST) + ADS_HOST.length());
    }

    /**
     * The body of url, through the HTTP proxy (direct when its host is empty, basic proxy auth when it
     * has a user); null when the fetch fails.
     */
    public static WebResourceResponse getHTTPReplAdsResponse(String url, BDProxyItem proxy) {
        try {
            boolean direct = TextUtils.isEmpty(proxy.getHost());
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection(direct ? Proxy.NO_PROXY
                    : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort())));
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (!direct && !TextUtils.isEmpty(proxy.getUser())) {
                String auth = proxy.getUser() + ":" + proxy.getPass();
                conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));
            }
            String type = conn.getContentType() == null ? "application/octet-stream" : conn.getContentType();
            int charset = type.toLowerCase().indexOf("charset=");
            return new WebResourceResponse(type.split(";")[0].trim(),
                    charset < 0 ? null : type.substring(charset + 8).trim(), conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
