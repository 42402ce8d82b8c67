package com.selrirex.browserdownloader.View;

import android.app.Activity;
import android.content.Context;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.selrirex.browserdownloader.Browser.AdBlock;
import com.selrirex.browserdownloader.Browser.AlbumController;
import com.selrirex.browserdownloader.Browser.BDWebViewClient;
import com.selrirex.browserdownloader.Database.RecordDb;

import java.util.ArrayList;
import java.util.List;

/**
 * One browser tab: a WebView with its own ad blocker and BDWebViewClient.
 */
public class BDWebView extends WebView implements AlbumController {
    private final AdBlock adBlock;
    private final BDWebViewClient webViewClient;
    private final List<String> urlList = new ArrayList<>();
    private String title = "";

    static {
        // Lets a screenshot draw the whole page, not only its visible part.
        WebView.enableSlowWholeDocumentDraw();
    }

    public BDWebView(Context context) {
        super(context);
        this.adBlock = new AdBlock(context);
        this.webViewClient = new BDWebViewClient(this);
        setWebViewClient(webViewClient);
    }

    public AdBlock getAdBlock() { return adBlock; }

    /**
     * Requests of a whitelisted page are not ad-blocked.
     */
    @Override
    public void loadUrl(String url) {
        webViewClient.updateWhite(adBlock.isWhite(url));
        super.loadUrl(url);
    }

    /**
     * A finished web page is recorded in history under the title the tab shows.
     */
    public void setPageFinished(boolean finished, String url) {
        if (finished && URLUtil.isNetworkUrl(url)) {
            RecordDb.get(getContext()).addRecord(RecordDb.TABLE_HISTORY, title, url);
        }
    }

    /**
     * Nothing to reset for a single tab: the client updates the title and the URL list.
     */
    public void onPageStarted() {}

    /**
     * The tab shows the page's title as the title of its screen.
     */
    public void update(String title, String url) {
        this.title = title;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setTitle(title);
        }
    }

    public boolean isForeground() { return isShown(); }

    /**
     * The URLs intercepted on the current page, each once unless forced.
     */
    public void interceptedURL(String url, String contentType, boolean force) {
        if (force || !urlList.contains(url)) {
            urlList.add(url);
        }
    }

    public void clearURLList() { urlList.clear(); }
}
