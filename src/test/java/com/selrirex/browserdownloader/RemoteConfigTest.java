/*
 * Checks with Robolectric how remote configuration values are fetched and stored, and how
 * ProxyListFetcher builds a proxy list from a preset or from a URL. Each test serves a fixed body
 * from a local HttpServer and points the remote config at it through a system property. tearDown
 * clears that property and stops the server. The fetches finish on other threads, so await()
 * sleeps and idles the main looper until a condition holds.
 */
package com.selrirex.browserdownloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrirex.browserdownloader.Activity.SplashActivity;
import com.selrirex.browserdownloader.ProxyUtils.BDProxyItem;
import com.selrirex.browserdownloader.ProxyUtils.ProxyListFetcher;
import com.selrirex.browserdownloader.Unit.RemoteConfigUnit;
import com.selrirex.browserdownloader.ads.ADSIDsFetcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each
        // round so that results posted there run; the final assertion fails if the condition never
        // became true.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Serves body with code in place of the last server; returns its URL. */
    private String serve(int code, String body) throws Exception {
        // Stops the previous server and clears the URL property, so a caller must set the property
        // only after serve returns, as the tests do.
        tearDown();
        // Port 0 lets the system choose a free port, which is read back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // body.length() counts chars, which equals the byte count only for ASCII bodies like
            // the ones here.
            ex.sendResponseHeaders(code, body.length());
            ex.getResponseBody().write(body.getBytes());
            ex.close();
        });
        server.start();
        // The context at / answers every path, so /t gets the same body.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/t";
    }

    @After
    public void tearDown() {
        System.clearProperty(FirebaseRemoteConfig.URL_PROPERTY);
        if (server != null) server.stop(0);
    }

    @Test
    public void startFetchesTemplateAndStoresValues() throws Exception {
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, serve(200, "{\"hp_link\":\" https://home.example/ \","
                + "\"show_backad\":true,\"RC_PROXYLIST_AD_DELAY\":\"12\",\"RC_CHATK\":\"k1\",\"ads_interstitial_id\":\"x/1\"}"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits until a home page link is stored; the stored link has had the spaces around the
        // served value trimmed.
        await(() -> !RemoteConfigUnit.getCurrentHPLink(app).isEmpty());
        assertEquals("https://home.example/", RemoteConfigUnit.getCurrentHPLink(app));
        assertTrue(RemoteConfigUnit.getShowBackAD(app));
        // The served string "12" is read back as the int 12.
        assertEquals(12, RemoteConfigUnit.getProxyListADDelay(app));
        assertEquals("k1", RemoteConfigUnit.getChatK(app));
        assertEquals("x/1", ADSIDsFetcher.getInterstitialID(app));
        // Keys the template lacks are stored as 0/""/false, over the getters' defaults.
        assertFalse(RemoteConfigUnit.getShowExitDialog(app));
    }

    @Test
    public void failedFetchKeepsStoredValues() throws Exception {
        System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, serve(404, "{}"));
        // A one-element array lets the anonymous receiver hand back its result; null means it has
        // not been called yet.
        Boolean[] result = {null};
        RemoteConfigUnit.initConfig(app, new RemoteConfigUnit.RemoteConfigReceiver() {
            public void onInitComplete(boolean success) { result[0] = success; }
            public void onInitCompleteEx(FirebaseRemoteConfig c) { fail(); }
        });
        await(() -> result[0] != null);
        assertFalse(result[0]);
        // The exit-dialog getter still gives its default true, so a failed fetch stored nothing,
        // unlike the successful fetch above, which stores false for keys the template lacks.
        assertTrue(RemoteConfigUnit.getShowExitDialog(app));
    }

    /** What the delegate got, as host:port/priority and F(ree) or P(aid), or null. */
    private static String fetch(String preset, String url) throws Exception {
        // got[0] holds the delivered items as text and got[1] marks that onPostExecute ran; got[0]
        // stays null when the delegate is never called.
        String[] got = {null, null};
        ProxyListFetcher fetcher = new ProxyListFetcher() {
            @Override
            protected void onPostExecute(ArrayList<BDProxyItem> result) {
                super.onPostExecute(result);
                got[1] = "done";
            }
        };
        fetcher.setOnFetchProxies(items -> {
            got[0] = "";
            // Each item becomes host:port/priority, then F or P, then a space.
            for (BDProxyItem p : items) got[0] += p.getHost() + ":" + p.getPort() + "/" + p.getPriority() + (p.isFree() ? "F " : "P ");
        });
        fetcher.setFbProxyList(preset);
        // execute runs the fetch in the background, and await waits for onPostExecute, which runs
        // on the main looper.
        fetcher.execute(url);
        await(() -> got[1] != null);
        return got[0];
    }

    @Test
    public void proxyListFromPresetOrUrl() throws Exception {
        // The preset is used and the unreachable URL is never needed. Per the expected text, the
        // list opens with an empty host on port 0. A line ending in 0 is paid, while 1 or nothing
        // is free. A missing or non-numeric priority becomes 100, and the non-numeric port "x"
        // becomes 8765. The blank line and the two-field line add nothing.
        assertEquals(":0/100F 1.2.3.4:8080/5P 5.6.7.8:8765/100F ",
                fetch("{\"list\":[\"1.2.3.4,8080,u,p,http,US,5,0\",\" \",\"9.9.9.9,80\",\"5.6.7.8,x,,,socks,DE\"]}", "http://127.0.0.1:9/"));
        // An empty preset list goes on to the URL.
        String url = serve(200, "9.9.9.9,3128,,,http,FR,7,1\r\n8.8.8.8,80,a,b,http,GB,x,x\n");
        assertEquals(":0/100F 9.9.9.9:3128/7F 8.8.8.8:80/100F ", fetch("{\"list\":[]}", url));
        // An empty preset together with a 500 answer never calls the delegate, so fetch returns
        // null.
        assertNull(fetch("", serve(500, "9.9.9.9,3128,,,http,FR")));
    }
}
