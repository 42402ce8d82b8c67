/*
 * Runs the app once under Robolectric as a launch on a device would, and prints what happens.
 * start copies saved preferences and databases from target/start-device into the app's data
 * directory and launches SplashActivity. It then passes the activity the splash starts, and the
 * optional URL, to show, which writes a PNG of each screen. For BrowserActivity, show passes an
 * optional menu title to choose, which taps that item and follows the activity or service it
 * starts. At the end, pending preference writes are flushed and the data is copied back, so the
 * next run continues from this state.
 */
package com.selrirex.browserdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.startup.InitializationProvider;

import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Activity.SplashActivity;
import com.selrirex.browserdownloader.Database.RecordDb;
import com.selrirex.browserdownloader.Service.ClearService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The start command (see README): runs the app on Robolectric, its host here. It does only the
 * host's part: it keeps the app's data between runs (as a device keeps an install), creates the
 * manifest's providers, launches the launcher activity through the App of the manifest, follows it
 * to the screen it opens and writes a PNG of that screen. A URL in -Dstart.url is then opened in
 * BrowserActivity, as Android hands a link to the browser. -Dstart.menu chooses the browser menu's
 * item with that title (Settings, Screenshot or Quit), as a tap does, and prints what follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Kept between runs under target; only the directories named in DATA_DIRS are copied in and
     * out.
     */
    private static final File DEVICE = new File("target/start-device");
    /**
     * Only these two directories persist; other app files are not copied, so they start empty on
     * each run.
     */
    private static final String[] DATA_DIRS = {"shared_prefs", "databases"};

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dataDir = new File(app.getApplicationInfo().dataDir);
        copyData(DEVICE, dataDir);
        // listFiles returns null when there is no prefs directory, as on a first run, hence the
        // empty-array fallback.
        File[] prefs = new File(dataDir, "shared_prefs").listFiles();
        // Prefs already read by App.onCreate are read again from the restored files.
        for (File file : prefs == null ? new File[0] : prefs) {
            // Opening with MODE_MULTI_PROCESS asks an already loaded preferences file to check the
            // disk again; getAll only triggers that read.
            app.getSharedPreferences(file.getName().replace(".xml", ""), Context.MODE_MULTI_PROCESS).getAll();
        }
        // Creates androidx.startup's InitializationProvider as the manifest would, so its
        // initializers run before the launcher activity is built.
        Robolectric.setupContentProvider(InitializationProvider.class);

        // As Android does, an activity that finishes in onCreate is destroyed without being started.
        ActivityController<SplashActivity> launcher = Robolectric.buildActivity(SplashActivity.class).create();
        Activity splash = launcher.get();
        if (splash.isFinishing()) launcher.destroy(); else launcher.start().postCreate(null).resume().visible();
        // Idling runs the work the splash posted to the main looper, so an activity it starts from
        // there is recorded before getNextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("start: SplashActivity finished=" + splash.isFinishing() + ", next: "
                + (next == null ? "nothing" : next.getComponent().getClassName().replaceAll(".*\\.", "")));
        if (next != null) {
            // The next screen is built by a new controller; the splash itself is left as it is.
            show(next, "target/start-screen.png");
        }
        String url = System.getProperty("start.url", "");
        if (!url.isEmpty()) {
            // setClass gives the intent a component, which show needs in order to find the
            // activity class it builds.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app, BrowserActivity.class);
            show(view, "target/start-url.png");
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Echoes the log lines tagged Ads from the whole run.
            if (item.tag.equals("Ads")) System.out.println("start: " + item.msg);
        }
        // QueuedWork is hidden Android API, so it is reached through reflection; waitToFinish
        // flushes preference writes queued by apply, so the files copied next are current.
        Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null);
        // Copying back only after the flush saves this run's preferences and databases for the
        // next run.
        copyData(dataDir, DEVICE);
    }

    /**
     * Builds the intent's activity through setup (create through resume and visible), idles the
     * looper, then draws the decor view into an ARGB bitmap of its laid-out size, which the class
     * qualifiers set to a 360 by 640 dp xhdpi screen, and saves it as a PNG at quality 100.
     */
    private Activity show(Intent intent, String png) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup having laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: " + cls.getSimpleName() + " shows, title \"" + activity.getTitle()
                + "\"; screenshot " + new File(png).getAbsolutePath());
        if (activity instanceof BrowserActivity) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The page view is taken as the first child of the content frame; a null last URL
            // means nothing was loaded.
            String url = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
            System.out.println("start: BrowserActivity loads " + (url == null ? "nothing (no home page set)" : url));
            String item = System.getProperty("start.menu", "");
            // A menu choice is only made on the browser screen, since the item titles are looked
            // up in its options menu.
            if (!item.isEmpty()) choose(activity, item);
        }
        return activity;
    }

    private void choose(Activity browser, String item) throws Exception {
        Menu menu = shadowOf(browser).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Every item with that title is performed; if none matches, nothing runs and only the
            // report follows.
            if (menu.getItem(i).getTitle().toString().equals(item)) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        // For Screenshot the result toast can come later, so this waits up to 200 rounds of 25 ms,
        // five seconds in all, idling the main looper each round until a toast is shown.
        for (int i = 0; i < 200 && item.equals("Screenshot") && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("start: menu " + item + ": BrowserActivity finished=" + browser.isFinishing()
                + (ShadowToast.shownToastCount() > 0 ? ", toast \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
        Intent next = shadowOf(browser).getNextStartedActivity();
        if (next != null) {
            Activity shown = show(next, "target/start-menu.png");
            // Up is sent as android.R.id.home; the report tells whether the screen finished and
            // whether it started the browser again or the browser below it comes back.
            shadowOf(shown).clickMenuItem(android.R.id.home);
            System.out.println("start: Up: " + shown.getLocalClassName().replaceAll(".*\\.", "") + " finished=" + shown.isFinishing()
                    + ", back to BrowserActivity" + (shadowOf(shown).getNextStartedActivity() == null ? " below it" : " started again"));
        }
        // Any started service is run as ClearService with start id 1, and the number of history
        // records left afterwards shows what it cleared.
        Intent service = shadowOf(browser).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(ClearService.class, service).create().startCommand(0, 1);
            System.out.println("start: ClearService started and cleared what the settings choose; history entries left: "
                    + RecordDb.get(browser).listRecords(RecordDb.TABLE_HISTORY).size());
        }
    }

    /**
     * Copies the files of each data directory, replacing existing ones. A missing source directory
     * is skipped, subdirectories are not descended into, and files that exist only at the target
     * are left in place.
     */
    private static void copyData(File from, File to) throws IOException {
        for (String dir : DATA_DIRS) {
            File[] files = new File(from, dir).listFiles();
            if (files == null) continue;
            new File(to, dir).mkdirs();
            for (File file : files) {
                Files.copy(file.toPath(), new File(new File(to, dir), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
