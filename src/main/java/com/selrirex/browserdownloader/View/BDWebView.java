package com.selrirex.browserdownloader.View;

import android.content.Context;
import android.webkit.WebView;

import com.selrirex.browserdownloader.Browser.AdBlock;
import com.selrirex.browserdownloader.Browser.AlbumController;
import com.selrirex.browserdownloader.Browser.BDWebViewClient;

/** SKELETON */
public class BDWebView extends WebView implements AlbumController {
    private final AdBlock adBlock;
    private final BDWebViewClient webViewClient;

    public BDWebView(Context context) {
        super(context);
        this.adBlock = new AdBlock(context);
        this.webViewClient = new BDWebViewClient(this);
        setWebViewClient(webViewClient);
    }

    public AdBlock getAdBlock() { return adBlock; }

    public void setPageFinished(boolean finished, String url) {}

    public void onPageStarted() {}

    public void update(String title, String url) {}

    public boolean isForeground() { return false; }

    public void interceptedURL(String url, String contentType, boolean force) {}

    public void clearURLList() {}
}
