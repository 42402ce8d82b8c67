/*
 * Captures a BDWebView's page as a full-length bitmap and saves it through BrowserUnit.screenshot.
 * onPreExecute takes the window width, content height and page title on the UI thread.
 * doInBackground renders the bitmap at that size and stores the saved path. onPostExecute reports
 * the result only when the context is an Activity that is not finishing.
 */
package com.selrirex.browserdownloader.Task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Unit.BrowserUnit;
import com.selrirex.browserdownloader.Unit.ViewUnit;
import com.selrirex.browserdownloader.Utils.SAsyncTask;
import com.selrirex.browserdownloader.View.BDToast;
import com.selrirex.browserdownloader.View.BDWebView;

import java.lang.ref.WeakReference;

public class ScreenshotTask extends SAsyncTask<Void, Void, Boolean> {

    /**
     * Both references are weak so that the task does not keep the page or the Activity alive.
     */
    private final WeakReference<Context> context;
    private final WeakReference<BDWebView> webView;
    private int windowWidth;
    private float contentHeight;
    private String title;
    private String path;

    public ScreenshotTask(Context context, BDWebView wv) {
        this.context = new WeakReference<>(context);
        this.webView = new WeakReference<>(wv);
        this.windowWidth = 0;
        this.contentHeight = 0;
        this.title = null;
        this.path = null;
    }

    @Override
    protected void onPreExecute() {
        windowWidth = ViewUnit.getWindowWidth(context.get());
        // Content height is scaled by screen density to get pixels; for example, 2000 at density
        // 2.0 gives 4000.
        contentHeight = webView.get().getContentHeight() * ViewUnit.getDensity(context.get());

        // A page with no measured height falls back to the window height, so at least one screen
        // is captured.
        if (contentHeight <= 0) {
            contentHeight = ViewUnit.getWindowHeight(context.get());
        }

        title = webView.get().getTitle();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Bitmap bitmap = ViewUnit.capture(webView.get(), windowWidth, contentHeight, false, Bitmap.Config.ARGB_8888);
            path = BrowserUnit.screenshot(context.get(), bitmap, title);
        } catch (Exception e) {
            // Any exception during capture or saving clears the path, so the result becomes false.
            path = null;
            e.printStackTrace();
        }

        return path != null && !path.isEmpty();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Context c = context.get();

        // No toast is shown when the context is gone, is not an Activity, or is finishing.
        if (c instanceof Activity && !((Activity) c).isFinishing()) {
            if (result) {
                BDToast.show(c, context.get().getString(R.string.toast_screenshot_successful) + path);
            } else {
                BDToast.show(c, R.string.toast_screenshot_failed);
            }
        }
    }
}
