/*
 * Drives the settings screen, the clearing service and the browser's options menu with
 * Robolectric, covering bookmark and whitelist export and import, the change flags handed back to
 * IntentUnit, and what ClearService deletes. setUp resets both IntentUnit flags and builds a fresh
 * SettingActivity whose SettingFragment sits at android.R.id.content. Preferences are clicked
 * through the fragment's ListView by key, and file picks are answered with receiveResult. Work
 * that ends in the background is awaited through the next toast, whose text carries either a
 * failure or a file path that is then read back with java.nio.
 */
package com.selrirex.browserdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;
import android.widget.ListView;

import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Activity.SettingActivity;
import com.selrirex.browserdownloader.Browser.AdBlock;
import com.selrirex.browserdownloader.Database.RecordDb;
import com.selrirex.browserdownloader.Fragment.SettingFragment;
import com.selrirex.browserdownloader.Service.ClearService;
import com.selrirex.browserdownloader.Unit.IntentUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Native graphics mode lets the screenshot test render real pixels into the PNG it reads back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The record database that the tests fill and inspect directly.
     */
    private final RecordDb db = RecordDb.get(ctx);
    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;
    private SettingFragment fragment;

    @Before
    public void setUp() {
        IntentUnit.setDBChange(false);
        IntentUnit.setSPChange(false);
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        activity = controller.get();
        // The fragment is a framework android.app fragment, so it is looked up through
        // getFragmentManager.
        fragment = (SettingFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private void click(int key) {
        // Clicks every row whose preference key equals the string resource. A row with no key
        // never matches, so an unknown key clicks nothing.
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.preference.Preference p = (android.preference.Preference) list.getAdapter().getItem(i);
            if (ctx.getString(key).equals(p.getKey())) list.performItemClick(null, i, 0);
        }
    }

    /** Waits for the next toast, as a background task ends with one. */
    private String toast() throws InterruptedException {
        int shown = ShadowToast.shownToastCount();
        // Waits up to 500 rounds of 10 ms for the shown-toast count to rise, idling the main
        // looper each round, and then returns the latest toast's text.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Storage that cannot be written: a file where the files folder should be. */
    private void breakStorage() throws Exception {
        // Empties the external files folder and replaces it with a plain file of the same name, so
        // any later write into that folder fails.
        File dir = ctx.getExternalFilesDir(null);
        for (File f : dir.listFiles()) f.delete();
        dir.delete();
        dir.createNewFile();
    }

    /** The toast's text after its prefix (strings.xml loses the prefix's trailing space). */
    private String path(String toast, String prefix) {
        assertTrue(toast, toast.startsWith(prefix));
        // trim removes the space left after the prefix, so "Whitelist exported to /x" with that
        // prefix gives "/x".
        return toast.substring(prefix.length()).trim();
    }

    @Test
    public void exportWritesEveryEntryOrFails() throws Exception {
        click(R.string.sp_export_bookmarks);
        // With no bookmarks the export reports failure.
        assertEquals("Exporting bookmarks failed", toast());
        db.addRecord(RecordDb.TABLE_BOOKMARKS, "A", "http://a.example/");
        // A null title is written as an empty field before the tab.
        db.addRecord(RecordDb.TABLE_BOOKMARKS, null, "http://b.example/");
        db.addDomain("a.example");
        click(R.string.sp_export_bookmarks);
        String file = path(toast(), "Bookmarks exported to");
        // Each line is title, tab and url, in the order the bookmarks were added.
        assertEquals("A\thttp://a.example/\n\thttp://b.example/\n", new String(Files.readAllBytes(new File(file).toPath())));
        click(R.string.sp_export_whitelist);
        file = path(toast(), "Whitelist exported to");
        assertEquals("a.example\n", new String(Files.readAllBytes(new File(file).toPath())));
        // Once storage is broken the whitelist export cannot write its file.
        breakStorage();
        click(R.string.sp_export_whitelist);
        assertEquals("Exporting whitelist failed", toast());
    }

    private void pickResult(int request, int result, File file) {
        // Takes the next activity started for result, checks its request code and that it is a
        // content picker, then answers it; a null file sends back no data intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        Intent pick = started.intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, result, file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void importAddsEntriesAndHandsFlagsOnBack() throws Exception {
        File bookmarks = new File(ctx.getFilesDir(), "b.txt");
        // The second line is a url with no title and the trailing blank line adds nothing, so two
        // bookmarks are imported.
        Files.write(bookmarks.toPath(), "A\thttp://a.example/\nhttp://b.example/\n\n".getBytes());
        File white = new File(ctx.getFilesDir(), "w.txt");
        // The domain is written in mixed case; the lower-case lookup below still matches it.
        Files.write(white.toPath(), "Ads.Example\n".getBytes());
        click(R.string.sp_import_bookmarks);
        // 256 is the request code the bookmark import uses and 259 the whitelist's; a cancelled
        // pick reports failure.
        pickResult(256, Activity.RESULT_CANCELED, null);
        assertEquals("Importing bookmarks failed", toast());
        click(R.string.sp_import_whitelist);
        // A picked file that does not exist also fails, and neither failure marks the database as
        // changed.
        pickResult(259, Activity.RESULT_OK, new File(ctx.getFilesDir(), "none.txt"));
        assertEquals("Importing whitelist failed", toast());
        assertFalse(fragment.isDBChange());

        click(R.string.sp_import_bookmarks);
        pickResult(256, Activity.RESULT_OK, bookmarks);
        assertEquals("2", path(toast(), "Bookmarks imported:"));
        // The title-less line became the second bookmark, whose first field is its url.
        assertEquals("http://b.example/", db.listRecords(RecordDb.TABLE_BOOKMARKS).get(1)[0]);
        click(R.string.sp_import_whitelist);
        pickResult(259, Activity.RESULT_OK, white);
        assertEquals("1", path(toast(), "Whitelist entries imported:"));
        assertTrue(new AdBlock(activity).isWhite("http://ads.example/"));
        // Only the successful imports set the fragment's database-changed flag.
        assertTrue(fragment.isDBChange());
        click(R.string.sp_import_bookmarks);
        pickResult(256, Activity.RESULT_OK, bookmarks);
        // Importing the same file again adds 0 entries, so bookmarks already present are not added
        // twice.
        assertEquals("0", path(toast(), "Bookmarks imported:"));

        // Back hands the fragment's flags to IntentUnit and finishes: database changed,
        // preferences unchanged.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertTrue(IntentUnit.isDBChange());
        assertFalse(IntentUnit.isSPChange());
    }

    @Test
    public void preferenceChangeSetsFlagAndHomeGoesToBrowser() {
        for (int key : new int[]{R.string.sp_clear_bookmarks, R.string.sp_clear_cache, R.string.sp_clear_cookie,
                R.string.sp_clear_form_data, R.string.sp_clear_history, R.string.sp_clear_passwords}) {
            // By default only the cache and history options are checked.
            boolean on = key == R.string.sp_clear_cache || key == R.string.sp_clear_history;
            assertEquals(on, ((android.preference.CheckBoxPreference) fragment.findPreference(ctx.getString(key))).isChecked());
        }
        assertFalse(fragment.isSPChange());
        // Clicking a checkbox row toggles it, which marks the preferences as changed.
        click(R.string.sp_clear_cookie);
        assertTrue(fragment.isSPChange());
        // Runs a pause, stop and restart cycle before Home is used; the flag set earlier still
        // reaches IntentUnit afterwards.
        controller.pause().stop().restart().start().resume();
        // Home starts BrowserActivity, hands the preference flag to IntentUnit and finishes.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(IntentUnit.isSPChange());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearServiceClearsWhatPreferencesChoose() throws Exception {
        db.addRecord(RecordDb.TABLE_HISTORY, "h", "http://h.example/");
        db.addRecord(RecordDb.TABLE_BOOKMARKS, "b", "http://b.example/");
        File cached = new File(ctx.getCacheDir(), "WebView/x");
        cached.getParentFile().mkdirs();
        cached.createNewFile();
        CookieManager.getInstance().setCookie("http://b.example/", "k=v");
        // Under the default preferences the service clears history and the WebView cache folder
        // but keeps bookmarks and cookies.
        Robolectric.buildService(ClearService.class).create().startCommand(0, 1);
        assertTrue(db.listRecords(RecordDb.TABLE_HISTORY).isEmpty());
        assertFalse(cached.getParentFile().exists());
        assertEquals(1, db.listRecords(RecordDb.TABLE_BOOKMARKS).size());
        assertTrue(CookieManager.getInstance().hasCookies());
        // enqueueWork schedules a job for ClearService instead of running the work at once.
        ClearService.enqueueWork(ctx, new Intent());
        android.app.job.JobInfo job = ctx.getSystemService(android.app.job.JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(ClearService.class.getName(), job.getService().getClassName());

        // Turning on bookmarks, cookies and passwords makes clearData remove those as well.
        android.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.sp_clear_bookmarks), true)
                .putBoolean(ctx.getString(R.string.sp_clear_cookie), true)
                .putBoolean(ctx.getString(R.string.sp_clear_passwords), true).commit();
        // Saves an HTTP auth credential so that clearing passwords has something to remove.
        WebViewDatabase.getInstance(ctx).setHttpAuthUsernamePassword("h", "r", "u", "p");
        ClearService.clearData(ctx);
        assertTrue(db.listRecords(RecordDb.TABLE_BOOKMARKS).isEmpty());
        assertFalse(CookieManager.getInstance().hasCookies());
        assertFalse(WebViewDatabase.getInstance(ctx).hasHttpAuthUsernamePassword());
    }

    @Test
    public void browserMenuOpensSettingsSavesScreenshotAndQuits() throws Exception {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        android.view.Menu menu = shadowOf(browser).getOptionsMenu();
        // The first item of the options menu is Settings.
        assertEquals("Settings", menu.getItem(0).getTitle());
        menu.performIdentifierAction(R.id.menu_settings, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        menu.performIdentifierAction(R.id.menu_screenshot, 0);
        // The toast names the written file; bytes 1 to 3 of the PNG signature spell PNG.
        byte[] png = Files.readAllBytes(new File(path(toast(), "Screenshot saved to")).toPath());
        assertEquals("PNG", new String(png, 1, 3));
        // With the files folder replaced by a plain file, the screenshot cannot be saved.
        breakStorage();
        menu.performIdentifierAction(R.id.menu_screenshot, 0);
        assertEquals("Screenshot failed", toast());
        // Quit finishes the browser and starts ClearService.
        menu.performIdentifierAction(R.id.menu_quit, 0);
        assertTrue(browser.isFinishing());
        assertEquals(ClearService.class.getName(), shadowOf(browser).getNextStartedService().getComponent().getClassName());
    }
}
