/*
 * Tests BrowserActivity's page handling by calling its BDWebViewClient directly, as the engine
 * would. start launches the activity on a VIEW intent and picks out the web view and its client.
 * clearTabs empties the static tab list before each test, and close destroys the activity
 * afterwards. Helpers build main-frame or sub-resource requests, tell whether an interception
 * returned an empty body, and press dialog buttons. The SSL and auth handlers append to log, so
 * tests can compare the order of the decisions made.
 */
package com.selrirex.browserdownloader.Browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;

import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Database.RecordDb;
import com.selrirex.browserdownloader.Unit.BrowserUnit;
import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Unit.NotificationUnit;
import com.selrirex.browserdownloader.View.BDWebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Browsing in BrowserActivity, with the engine's callbacks called as the engine would. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private BDWebView web;
    private BDWebViewClient client;
    /**
     * Each handler call appends a token, so one string checks both which choices were made and in
     * what order.
     */
    private final StringBuilder log = new StringBuilder();
    private final SslErrorHandler ssl = new SslErrorHandler() {
        @Override public void proceed() { log.append("proceed;"); }
        @Override public void cancel() { log.append("cancel;"); }
    };

    @Before
    public void clearTabs() {
        // BrowserContainer is static and outlives an activity, so tabs left by earlier tests are
        // removed first.
        for (AlbumController tab : BrowserContainer.list()) BrowserContainer.remove(tab);
    }

    @After
    public void close() {
        // A test may already have destroyed the activity, and destroying it twice is avoided.
        if (!activity.isDestroyed()) controller.destroy();
    }

    private void start(String url) {
        controller = Robolectric.buildActivity(BrowserActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup();
        activity = controller.get();
        // The web view is the first child of the content frame; its client comes from the shadow,
        // which records what setWebViewClient received.
        web = (BDWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        client = (BDWebViewClient) shadowOf(web).getWebViewClient();
    }

    /**
     * Only the URL and the main-frame flag vary; each request claims a user gesture and no
     * redirect, and has null headers.
     */
    private static WebResourceRequest req(String url, boolean main) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return main; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private boolean blocked(String url) throws Exception {
        WebResourceResponse r = client.shouldInterceptRequest(web, req(url, false));
        // Blocked means an intercepted response whose stream is empty at the first read; null
        // means the engine would load the request itself.
        return r != null && r.getData().read() == -1;
    }

    /**
     * A WebView whose title the test sets, so that onPageStarted and onPageFinished receive a page
     * with a known title.
     */
    static class Page extends WebView {
        String title;
        Page(Context c) { super(c); }
        @Override public String getTitle() { return title; }
    }

    @Test
    public void pageShowsTitlesAndIsRecorded() {
        start("http://site.example/a");
        assertEquals("http://site.example/a", shadowOf(web).getLastLoadedUrl());
        Page page = new Page(activity);
        client.onPageStarted(page, "http://site.example/a", null);
        // Before the page has a title, the activity title is expected to read Untitled.
        assertEquals("Untitled", activity.getTitle().toString());
        page.title = "Site A";
        client.onPageFinished(page, "http://site.example/a");
        // The about:blank finish is expected to change neither the title nor the history: only one
        // entry, holding the title and the URL, is recorded.
        client.onPageFinished(page, "about:blank");
        assertEquals("Site A", activity.getTitle().toString());
        List<String[]> history = RecordDb.get(activity).listRecords(RecordDb.TABLE_HISTORY);
        assertEquals(1, history.size());
        assertArrayEquals(new String[]{"Site A", "http://site.example/a"}, history.get(0));
        // clearHistory is expected to leave the history table empty.
        BrowserUnit.clearHistory(activity);
        assertTrue(RecordDb.get(activity).listRecords(RecordDb.TABLE_HISTORY).isEmpty());
    }

    @Test
    public void linksOpenMailAndIntentsAndDropSnssdk() {
        start("http://site.example/");
        // A mailto link is expected to start a mail intent, with the recipient, cc, subject and
        // body split out of the link into the matching extras.
        assertTrue(client.shouldOverrideUrlLoading(web, req("mailto:captain@harbor.test?subject=Tide&body=Text&cc=mate@harbor.test", true)));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{"captain@harbor.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(new String[]{"mate@harbor.test"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals("Tide", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The intent URI carries a scheme and a component; the started intent is expected to use
        // the scheme in its data, be BROWSABLE and have its component removed.
        String link = "intent://scan/#Intent;scheme=zxing;component=x.y/.Z;end";
        assertTrue(client.shouldOverrideUrlLoading(web, req(link, true)));
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("zxing://scan/", app.getDataString());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(app.getComponent());
        // With checkActivities on, starting an intent that no app resolves fails, and the client
        // is then expected to return false so the view loads the link itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(web, req(link, true)));
        // This scheme is expected to be consumed without starting anything.
        assertTrue(client.shouldOverrideUrlLoading(web, req("snssdk1128://feed", true)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adHostsBlockedUnlessPageWhitelisted() throws Exception {
        // The whitelist holds the bare domain, while the page host has a www prefix and is still
        // expected to match.
        RecordDb.get(RuntimeEnvironment.getApplication()).addDomain("white.example");
        start("http://www.white.example/");
        // While the whitelisted page is current, a subdomain of a listed ad host is expected to
        // load, yet adsco.re is expected to stay blocked.
        assertFalse(blocked("http://cdn.ads.example/a.js"));
        assertTrue(blocked("http://adsco.re/x.js"));
        // Following a link to another site makes that site the current page, after which the same
        // request is expected to be blocked; a host that only appears inside the path is not
        // matched.
        assertFalse(client.shouldOverrideUrlLoading(web, req("http://news.example/", true)));
        assertTrue(blocked("http://cdn.ads.example/a.js"));
        assertTrue(blocked("http://ads.example/a.js"));
        assertFalse(blocked("http://news.example/ads.example.js"));
    }

    @Test
    public void adVideoReplacedThroughProxy() throws Exception {
        start("http://site.example/");
        List<String> seen = new ArrayList<>();
        // A local HTTP server on a free port acts as the proxy and records each request's URI with
        // its Proxy-Authorization header.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", ex -> {
            seen.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Proxy-Authorization"));
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            // Declares a length of 2, matching the two bytes written.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("AD".getBytes());
            ex.close();
        });
        proxy.start();
        try {
            client.setProxy("127.0.0.1", proxy.getAddress().getPort(), "user", "pw");
            // With a proxy set, an ad video request is expected to go through the proxy to a
            // different host with a Basic credential header, and to be answered with the proxy's
            // body and content type.
            WebResourceResponse r = client.shouldInterceptRequest(web, req("http://videoads.example/v/1.mp4", false));
            assertEquals("video/mp4", r.getMimeType());
            assertEquals("AD", new String(r.getData().readAllBytes()));
            assertEquals("http://adrepl.example/v/1.mp4 Basic dXNlcjpwdw==", seen.get(0));
            // Clearing the proxy with an empty host and port 0 is expected to leave the request to
            // the engine, and the server is expected to see nothing more.
            client.setProxy("", 0, "", "");
            assertNull(client.shouldInterceptRequest(web, req("http://videoads.example/v/1.mp4", false)));
            assertEquals(1, seen.size());
        } finally {
            // The server is stopped without delay even when an assertion fails.
            proxy.stop(0);
        }
    }

    /**
     * Presses a button of the newest dialog and idles so its click handler runs before the next
     * step.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogsProceedOrCancelAndProxyAuthSkipsDialog() {
        start("https://site.example/");
        // Positive and then negative on the SSL dialog are expected to map to proceed and cancel.
        client.onReceivedSslError(web, ssl, null);
        click(DialogInterface.BUTTON_POSITIVE);
        client.onReceivedSslError(web, ssl, null);
        click(DialogInterface.BUTTON_NEGATIVE);
        Handler target = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message m) { log.append("msg").append(m.what).append(";"); }
        };
        // Confirming form resubmission is expected to send the second message, the resend one, to
        // the target handler.
        client.onFormResubmission(web, Message.obtain(target, 0), Message.obtain(target, 1));
        click(DialogInterface.BUTTON_POSITIVE);
        HttpAuthHandler auth = new HttpAuthHandler() {
            @Override public void proceed(String u, String p) { log.append(u).append(":").append(p).append(";"); }
            @Override public void cancel() { log.append("no;"); }
        };
        client.onReceivedHttpAuthRequest(web, auth, "site.example", "realm");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialog_sign_in_username)).setText(" bob ");
        ((EditText) dialog.findViewById(R.id.dialog_sign_in_password)).setText("secret");
        click(DialogInterface.BUTTON_POSITIVE);
        // With a proxy set, an auth request from the proxy host is expected to be answered with
        // the proxy credentials and no new dialog, so the newest dialog is still the sign-in one.
        client.setProxy("127.0.0.1", 8080, "pu", "pp");
        client.onReceivedHttpAuthRequest(web, auth, "127.0.0.1", "proxy");
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("proceed;cancel;msg1;bob:secret;pu:pp;", log.toString());
    }

    @Test
    public void olderScreenHostsDialogsWhenNewerCloses() {
        start("https://site.example/");
        // The first screen is stopped and a second starts; then the first returns and the second
        // is destroyed, and the older client is expected to still show its SSL dialog.
        ActivityController<BrowserActivity> older = controller.pause().stop();
        BDWebViewClient olderClient = client;
        start("https://other.example/");
        controller.pause();
        older.restart().start().resume();
        controller.stop().destroy();
        controller = older;
        activity = older.get();
        // The call passes the newer web view; only the client instance comes from the older
        // screen.
        olderClient.onReceivedSslError(web, ssl, null);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("proceed;", log.toString());
    }

    @Test
    public void mainFrameErrorShowsErrorPageAndGoneRendererRemovesView() {
        start("http://site.example/");
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // An error on a sub-resource is expected to leave the page alone; only a main-frame error
        // loads an error page through loadDataWithBaseURL.
        client.onReceivedError(web, req("http://site.example/a.png", false), error);
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        client.onReceivedError(web, req("http://site.example/", true), error);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Page not available"));
        // A gone renderer is expected to be handled, returning true, by removing the view from its
        // parent and destroying it; a null detail is accepted.
        assertTrue(client.onRenderProcessGone(web, null));
        assertNull(web.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void holderNotificationCountsTabs() {
        start("http://site.example/");
        // The holder notification's number is expected to count open tabs: one after start and
        // zero once the activity is destroyed.
        assertEquals(1, NotificationUnit.getHBuilder(activity).build().number);
        controller.destroy();
        assertEquals(0, NotificationUnit.getHBuilder(activity).build().number);
    }
}
