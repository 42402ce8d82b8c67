package com.selrirex.browserdownloader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrirex.browserdownloader.Browser.BrowserContainer;
import com.selrirex.browserdownloader.Unit.IntentUnit;
import com.selrirex.browserdownloader.Unit.RemoteConfigUnit;
import com.selrirex.browserdownloader.View.BDWebView;

/**
 * The main screen: one browser tab that opens the link it was started with, or else the home page.
 */
public class BrowserActivity extends Activity {
    private BDWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentUnit.setContext(this);
        webView = new BDWebView(this);
        BrowserContainer.add(webView);
        setContentView(webView);
        Intent intent = getIntent();
        String url = (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
                ? intent.getData().toString() : RemoteConfigUnit.getCurrentHPLink(this);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        BrowserContainer.remove(webView);
        webView.destroy();
        if (IntentUnit.getContext() == this) {
            IntentUnit.setContext(null);
        }
        super.onDestroy();
    }
}
