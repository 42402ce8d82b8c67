/*
 * Robolectric checks of app start: which activity the splash opens on a first and a second launch,
 * and which crashes the default handler installed by the application's onCreate lets through.
 */
package com.selrirex.browserdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Activity.IntroActivity;
import com.selrirex.browserdownloader.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Creates, starts and resumes the splash, then runs the main looper's due tasks, so a start
     * the splash posts is recorded before the next started intent is read.
     */
    private Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsIntroThenBrowser() {
        Intent first = launch();
        assertEquals(IntroActivity.class.getName(), first.getComponent().getClassName());
        // With a default of true, this passes only if the extra is present and false.
        assertFalse(first.getBooleanExtra("isPurchased", true));
        // The second launch sees what the first left behind and opens the browser.
        assertEquals(BrowserActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void crashFilterDropsOnlyTheWebViewAccessibilityCrashOffTheMainThread() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        // onCreate wraps the current default handler, so the crashes the filter passes on reach
        // the recorder.
        RuntimeEnvironment.getApplication().onCreate();
        Thread.UncaughtExceptionHandler filter = Thread.getDefaultUncaughtExceptionHandler();
        // Restore the earlier handler so no other test inherits the recorder.
        Thread.setDefaultUncaughtExceptionHandler(before);

        NullPointerException npe = new NullPointerException("x.getSourceNodeId() on null");
        filter.uncaughtException(new Thread(), npe);
        assertEquals(0, passedOn.size());
        // The main thread's loop is over: its crash goes on, so the app restarts instead of hanging.
        filter.uncaughtException(Thread.currentThread(), npe);
        // Same text, but not a NullPointerException, so it is passed on.
        RuntimeException other = new RuntimeException("getSourceNodeId");
        filter.uncaughtException(new Thread(), other);
        assertEquals(List.of(npe, other), passedOn);
    }
}
