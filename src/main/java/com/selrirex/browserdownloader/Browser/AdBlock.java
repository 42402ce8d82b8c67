/*
 * Loads the host list into one static set that every instance shares. It checks a URL by walking
 * from the URL's host up through each parent domain. The whitelist check walks the same way but
 * asks RecordDb at each step.
 */
package com.selrirex.browserdownloader.Browser;

import android.content.Context;
import android.net.Uri;

import com.selrirex.browserdownloader.Database.RecordDb;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells ad hosts (assets/hosts.txt, read once) and whitelisted domains; a host matches through itself
 * or any parent domain.
 */
public class AdBlock {
    /**
     * Entries are trimmed and lowercased; blank lines and lines starting with # are skipped.
     */
    private static final Set<String> hosts = new HashSet<>();
    /**
     * Stays false when reading fails, so the next instance tries again.
     */
    private static boolean loaded = false;
    private final Context context;

    public AdBlock(Context context) {
        this.context = context.getApplicationContext();
        // Locking on the set, together with the flag, keeps two tabs created at once from both
        // reading the file.
        synchronized (hosts) {
            if (!loaded) {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open("hosts.txt")))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        line = line.trim().toLowerCase(Locale.ROOT);
                        if (!line.isEmpty() && !line.startsWith("#")) hosts.add(line);
                    }
                    loaded = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isAd(String url) {
        // For example, a.b.test checks a.b.test, then b.test, then test. A URL without a host
        // checks nothing and is not an ad.
        for (String domain = host(url); domain != null; domain = parent(domain)) {
            if (hosts.contains(domain)) return true;
        }
        return false;
    }

    /**
     * Reads the whitelist on each call, so an import takes effect at once.
     */
    public boolean isWhite(String url) {
        RecordDb db = RecordDb.get(context);
        for (String domain = host(url); domain != null; domain = parent(domain)) {
            if (db.hasDomain(domain)) return true;
        }
        return false;
    }

    private static String host(String url) {
        String host = Uri.parse(url).getHost();
        return host == null || host.isEmpty() ? null : host.toLowerCase(Locale.ROOT);
    }

    private static String parent(String domain) {
        int dot = domain.indexOf('.');
        return dot < 0 ? null : domain.substring(dot + 1);
    }
}
