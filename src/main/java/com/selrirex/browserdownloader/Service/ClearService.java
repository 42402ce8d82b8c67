/*
 * Deletes the browser data categories that the user has enabled in default shared preferences.
 * Work arrives either through enqueueWork, which runs onHandleWork, or through a direct service
 * start, which runs onStartCommand. Both paths call clearData and then stopSelf. clearData is
 * static, so other code can run the same clearing with any Context.
 */
package com.selrirex.browserdownloader.Service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;
import androidx.preference.PreferenceManager;

import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Unit.BrowserUnit;

public class ClearService extends JobIntentService {
    /**
     * Job id passed with every enqueueWork call for this service class.
     */
    public static final int JOB_ID = 1;

    public void onDestroy() {
        System.exit(0);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        clear();
        stopSelf();
        return START_STICKY;
    }

    @Override protected void onHandleWork(Intent intent) {
        clear();
        stopSelf();
    }

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, ClearService.class, JOB_ID, intent);
    }

    private void clear() { ClearService.clearData(this); }

    public static void clearData(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isClearBookmarks, isClearCache, isClearCookie, isClearFormData, isClearHistory, isClearPasswords;

        // With no stored choice, only cache and history are cleared. Bookmarks, cookies, form data
        // and passwords default to off.
        isClearBookmarks = sp.getBoolean(context.getString(R.string.sp_clear_bookmarks), false);
        isClearCache = sp.getBoolean(context.getString(R.string.sp_clear_cache), true);
        isClearCookie = sp.getBoolean(context.getString(R.string.sp_clear_cookie), false);
        isClearFormData = sp.getBoolean(context.getString(R.string.sp_clear_form_data), false);
        isClearHistory = sp.getBoolean(context.getString(R.string.sp_clear_history), true);
        isClearPasswords = sp.getBoolean(context.getString(R.string.sp_clear_passwords), false);

        // Each category is checked on its own, and the clearing runs in a fixed order: bookmarks,
        // cache, cookies, form data, history, passwords.
        if (isClearBookmarks) BrowserUnit.clearBookmarks(context);

        if (isClearCache) BrowserUnit.clearCache(context);

        if (isClearCookie) BrowserUnit.clearCookie(context);

        if (isClearFormData) BrowserUnit.clearFormData(context);

        if (isClearHistory) BrowserUnit.clearHistory(context);

        if (isClearPasswords) BrowserUnit.clearPasswords(context);
    }
}
