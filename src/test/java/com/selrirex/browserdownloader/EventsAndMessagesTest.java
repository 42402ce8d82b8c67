/*
 * Robolectric tests of what the app logs under the FirebaseAnalytics tag at start and when the
 * install referrer is read, what notification a push message posts, and how video counts are
 * stored and sent through LocalBroadcastManager. Results are read from ShadowLog through events(),
 * from the shadow NotificationManager, or from a receiver the test registers itself. Main-thread
 * work that the code under test queues only runs once the main Looper is idled, so each test idles
 * before it asserts.
 */
package com.selrirex.browserdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.selrirex.browserdownloader.Activity.SplashActivity;
import com.selrirex.browserdownloader.Service.FBMessagingService;
import com.selrirex.browserdownloader.Unit.VideosUnit;
import com.selrirex.browserdownloader.analytic.InstallReffersLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Analytics events, push messages and the video count broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class EventsAndMessagesTest {
    /**
     * The Robolectric application, cast to App, which every test passes as the context for the
     * code under test.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /** The logged lines of this event. */
    private static List<String> events(String name) {
        // Keeps, in log order, the messages that are the word event, a space, the name, then a
        // space or the end. Appending a space before startsWith lets a bare "event name" match
        // while a longer name never matches its prefix: "event app_second_open " does not start
        // with "event app_second ".
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg)
                .filter(m -> (m + " ").startsWith("event " + name + " ")).collect(Collectors.toList());
    }

    @Test
    public void startSendsOpenEvents() {
        // webview_info is already logged before any activity is built here, so the application's
        // own start sends it, and in this environment the package is reported as unknown.
        assertTrue(events("webview_info").get(0).contains("webview_package=unknown"));
        // Each entry is the pair of counts, second-open then third-open, expected after one more
        // splash launch. The first launch logs neither, the second logs app_second_open, the third
        // adds app_third_open, and a fourth adds nothing, so each event is sent at most once.
        for (String seen : new String[]{"00", "10", "11", "11"}) {
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Joining the two sizes as text checks both counts at once; sizes 1 and 0 give "10".
            assertEquals(seen, "" + events("app_second_open").size() + events("app_third_open").size());
        }
    }

    @Test
    public void installReferrerSentOnceWhenRead() {
        InstallReffersLogic.checkIR(app);
        // With no referrer service installed, checkIR logs nothing.
        assertEquals(0, events("install_referrer").size());
        // The Play Store's referrer service, as on a device.
        var pm = shadowOf(app.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 90000000;
        pm.installPackage(store);
        String finsky = "com.google.android.finsky.";
        ComponentName service = new ComponentName(store.packageName, finsky + "externalreferrer.GetInstallReferrerService");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(finsky + "BIND_GET_INSTALL_REFERRER_SERVICE"));
        // Binding to that component returns this binder, whose c method answers with a bundle
        // holding the referrer string.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                answer.putString("install_referrer", "utm_source=test");
                return answer;
            }
        });
        // checkIR runs twice, with the main looper idled after each call so that the bind and its
        // answer complete; the single expected event shows that a referrer already read is not
        // sent again.
        for (int i = 0; i < 2; i++) {
            InstallReffersLogic.checkIR(app);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("event install_referrer referrer=utm_source=test"), events("install_referrer"));
    }

    @Test
    public void pushPostsNotificationOpeningSplash() {
        var nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Intent data = new Intent().putExtra("from", "123").putExtra("page", "https://b.example/");
        // A data message without a gcm.notification title and body posts no notification.
        Robolectric.buildService(FBMessagingService.class, data).create().startCommand(0, 1);
        assertEquals(0, nm.size());
        // Copies the first intent's extras and adds a notification title and body to them.
        Intent message = new Intent(data).putExtra("gcm.notification.title", "Hi").putExtra("gcm.notification.body", "News");
        Robolectric.buildService(FBMessagingService.class, message).create().startCommand(0, 1);
        Notification n = nm.getAllNotifications().get(0);
        assertEquals("Hi News", n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent recovers the intent inside the notification's PendingIntent, showing that
        // a tap opens SplashActivity with the push's page extra.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://b.example/", open.getStringExtra("page"));
    }

    @Test
    public void videoCountsStoredAndBroadcast() {
        // In a fresh app, raising the count by 3 returns the new count 3, and readVUC then reads
        // the same value back from storage.
        assertEquals(3, VideosUnit.incVUCAndSendMessage(app, 3));
        assertEquals(3, VideosUnit.readVUC(app));
        List<Intent> got = new ArrayList<>();
        // LocalBroadcastManager picks receivers when a message is sent, so registering here
        // catches only the two messages below, count first and progress second.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter("vu"));
        VideosUnit.sendVUCMessage(app, "vu", 3);
        VideosUnit.sendVUCProgressMessage(app, "vu", "https://v.example/a.mp4", 40);
        // LocalBroadcastManager delivers through the main looper, so got stays empty until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.get(0).getIntExtra(VideosUnit.VU_VIDEOSCOUNT_KEY, -1));
        assertEquals("https://v.example/a.mp4", got.get(1).getStringExtra(VideosUnit.VU_DOWNLOADPROGRESS_URL));
        assertEquals(40, got.get(1).getIntExtra(VideosUnit.VU_DOWNLOADPROGRESS_P, -1));
    }
}
