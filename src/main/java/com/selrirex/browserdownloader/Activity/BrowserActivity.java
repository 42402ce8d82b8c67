/*
 * Each screen creates one BDWebView, registers it in BrowserContainer and makes itself the context
 * IntentUnit hands to dialogs, then loads either the link from a VIEW intent or the remote home
 * page. onDestroy undoes this in reverse order: it unregisters and destroys the tab, then gives up
 * the IntentUnit context if that context still points here.
 */
package com.selrirex.browserdownloader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.selrirex.browserdownloader.Browser.BrowserContainer;
import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Service.ClearService;
import com.selrirex.browserdownloader.Task.ScreenshotTask;
import com.selrirex.browserdownloader.Unit.IntentUnit;
import com.selrirex.browserdownloader.Unit.RemoteConfigUnit;
import com.selrirex.browserdownloader.View.BDWebView;

/**
 * The main screen: one browser tab that opens the link it was started with, or else the home page.
 * Its menu opens the settings, saves a screenshot of the page, or quits (ClearService clears the
 * chosen data and ends the process).
 */
public class BrowserActivity extends Activity {
    /**
     * Created in onCreate and used until onDestroy; the screenshot menu item draws this view.
     */
    private BDWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentUnit.setContext(this);
        webView = new BDWebView(this);
        BrowserContainer.add(webView);
        setContentView(webView);
        Intent intent = getIntent();
        // Only an ACTION_VIEW intent with data supplies the page; a start from the launcher or the
        // splash has none, so it falls back to the home page link.
        String url = (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null)
                ? intent.getData().toString() : RemoteConfigUnit.getCurrentHPLink(this);
        // An empty link leaves the tab blank instead of loading an empty address.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Taken back on each resume, so dialogs open over this screen again after another screen
        // was in front.
        IntentUnit.setContext(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browser_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.menu_screenshot) {
            new ScreenshotTask(this, webView).execute();
        } else if (id == R.id.menu_quit) {
            finish();
            startService(new Intent(this, ClearService.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        BrowserContainer.remove(webView);
        webView.destroy();
        // A newer screen may already have set its own context, so the context is cleared only
        // while it still points here.
        if (IntentUnit.getContext() == this) {
            IntentUnit.setContext(null);
        }
        super.onDestroy();
    }
}
