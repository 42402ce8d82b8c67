package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stands in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig),
 * whose servers can't be had. The template is one JSON object of key/values, fetched from the URL
 * in the system property firebase.remoteconfig.url (file: or http:). Activated values live in
 * memory; a key the template lacks reads as 0, "" or false.
 */
public class FirebaseRemoteConfig {
    public static final String URL_PROPERTY = "firebase.remoteconfig.url";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private volatile long fetchTimeoutSeconds = 60;
    private volatile Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        fetchTimeoutSeconds = settings.fetchTimeoutSeconds;
        return Tasks.forResult(null);
    }

    /**
     * Fetches on a background thread and activates the template; true when that changed the
     * values. Fails when the property is unset, the URL gives no 200 answer within the fetch
     * timeout, or the answer is no JSON object; the values stay then.
     */
    public Task<Boolean> fetchAndActivate() {
        final String url = System.getProperty(URL_PROPERTY, "");
        final int timeout = (int) (fetchTimeoutSeconds * 1000);
        return Tasks.call(EXECUTOR, () -> {
            if (url.isEmpty()) throw new IOException(URL_PROPERTY + " is not set");
            URLConnection c = new URL(url).openConnection();
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            if (c instanceof HttpURLConnection && ((HttpURLConnection) c).getResponseCode() != 200) {
                throw new IOException("HTTP " + ((HttpURLConnection) c).getResponseCode() + " from " + url);
            }
            JSONObject json;
            try (InputStream in = c.getInputStream()) {
                json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            Map<String, String> fetched = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fetched.put(key, json.getString(key));
            }
            boolean changed = !fetched.equals(values);
            values = fetched;
            return changed;
        });
    }

    /** 0 when missing or not a whole number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    /** True for "true" (any case) or "1". */
    public boolean getBoolean(String key) {
        String value = getString(key).trim();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
