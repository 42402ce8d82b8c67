/*
 * Static helpers over RecordDb, WebView's stores and the app's files. Each export reads all rows,
 * turns them into text and writes one fixed file in the external files directory, overwriting the
 * previous export. Each import reads a chosen file line by line and adds only entries that are not
 * yet stored. The clear calls each remove one kind of data on their own: rows, cache files,
 * cookies, form data or saved passwords.
 */
package com.selrirex.browserdownloader.Unit;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;

import com.selrirex.browserdownloader.Database.RecordDb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Browser data: export/import of bookmarks ("title TAB url" lines) and whitelist (one domain a
 * line), screenshots, clearing data, locale.
 */
public class BrowserUnit {
    private static final String BOOKMARKS_FILE = "bookmarks.txt";
    private static final String WHITELIST_FILE = "whitelist.txt";

    /** Path of the written file; null when there are no bookmarks or writing failed. */
    public static String exportBookmarks(Context context) {
        StringBuilder text = new StringBuilder();
        for (String[] record : RecordDb.get(context).listRecords(RecordDb.TABLE_BOOKMARKS)) {
            // Any whitespace in a title, tabs and newlines included, becomes a space so each
            // record stays on one line; a null title is written as empty.
            String title = record[0] == null ? "" : record[0].replaceAll("\\s", " ");
            text.append(title).append('\t').append(record[1]).append('\n');
        }
        return write(context, BOOKMARKS_FILE, text.toString());
    }

    /** Adds the file's bookmarks that are not bookmarked yet; the count added, -1 when unreadable. */
    public static int importBookmarks(Context context, File file) {
        List<String> lines = read(file);
        if (lines == null) return -1;
        RecordDb db = RecordDb.get(context);
        Set<String> urls = new HashSet<>();
        // Seeded with the stored URLs, so a URL that is already bookmarked, or repeated in the
        // file, is added only once.
        for (String[] record : db.listRecords(RecordDb.TABLE_BOOKMARKS)) urls.add(record[1]);
        int count = 0;
        for (String line : lines) {
            // The last tab splits title from URL, so "News<TAB>u" gives title News and URL u. A
            // line with no tab is all URL and serves as its own title.
            int tab = line.lastIndexOf('\t');
            String url = line.substring(tab + 1).trim();
            if (!url.isEmpty() && urls.add(url)) {
                db.addRecord(RecordDb.TABLE_BOOKMARKS, tab < 0 ? url : line.substring(0, tab).trim(), url);
                count++;
            }
        }
        return count;
    }

    /** Path of the written file; null when the whitelist is empty or writing failed. */
    public static String exportWhitelist(Context context) {
        StringBuilder text = new StringBuilder();
        for (String domain : RecordDb.get(context).listDomains()) text.append(domain).append('\n');
        return write(context, WHITELIST_FILE, text.toString());
    }

    /** Adds the file's domains that are new; the count added, -1 when unreadable. */
    public static int importWhitelist(Context context, File file) {
        List<String> lines = read(file);
        if (lines == null) return -1;
        RecordDb db = RecordDb.get(context);
        int count = 0;
        for (String line : lines) {
            // Lowercased so that hasDomain matches the lowercase hosts AdBlock looks up.
            String domain = line.trim().toLowerCase(Locale.ROOT);
            // addDomain returns false for a domain already listed, which keeps it out of the
            // count.
            if (!domain.isEmpty() && db.addDomain(domain)) count++;
        }
        return count;
    }

    /** Saves the bitmap as a PNG named after the title; its path, or null on failure. */
    public static String screenshot(Context context, Bitmap bitmap, String title) {
        // Each run of characters other than ASCII letters, digits, underscore, dot and hyphen
        // becomes one underscore, so "My Page: Home" gives My_Page_Home.
        String name = title == null ? "" : title.replaceAll("[^\\w.-]+", "_");
        // The name is cut to 64 characters, and an empty name becomes screenshot.
        name = name.isEmpty() ? "screenshot" : name.substring(0, Math.min(name.length(), 64));
        File file = new File(dir(context), name + ".png");
        // A taken name gets -1, -2 and so on until a free one is found, so no earlier screenshot
        // is overwritten.
        for (int i = 1; file.exists(); i++) file = new File(dir(context), name + "-" + i + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void clearBookmarks(Context context) {
        RecordDb.get(context).clear(RecordDb.TABLE_BOOKMARKS);
    }

    /** Deletes the app's cache directory contents, where WebView keeps its cache. */
    public static void clearCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        // Empties the directory but keeps it; listFiles gives null when the directory can't be
        // read.
        if (files != null) for (File file : files) delete(file);
    }

    public static void clearCookie(Context context) {
        // removeAllCookies works asynchronously; flush then writes the cookie store to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    public static void clearHistory(Context context) {
        RecordDb.get(context).clear(RecordDb.TABLE_HISTORY);
    }

    public static void clearPasswords(Context context) {
        WebViewDatabase db = WebViewDatabase.getInstance(context);
        // HTTP auth credentials and saved form logins are separate stores, so both are cleared.
        db.clearHttpAuthUsernamePassword();
        db.clearUsernamePassword();
    }

    /** A video on Facebook: a facebook.com or fbcdn.net address with /video in it or an .mp4. */
    public static boolean isFBVideoURL(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        // The video markers are searched for in the whole URL, query included, not only in its
        // path.
        String path = url.toLowerCase(Locale.ROOT);
        // Matches facebook.com exactly or any subdomain of it; fbcdn.net is matched as a suffix of
        // the host.
        return (host.equals("facebook.com") || host.endsWith(".facebook.com") || host.endsWith("fbcdn.net"))
                && (path.contains("/video") || path.contains(".mp4"));
    }

    public static Locale createCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static Context updateBaseContextLocale(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    private static File dir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir is null when shared storage is unavailable, and files then go to
        // internal storage.
        return dir != null ? dir : context.getFilesDir();
    }

    private static String write(Context context, String name, String text) {
        // Empty text writes no file and returns null, which is how an empty export is reported.
        if (text.isEmpty()) return null;
        File file = new File(dir(context), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static List<String> read(File file) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            List<String> lines = new ArrayList<>();
            // Lines come without their terminators; an empty file gives an empty list, not null.
            for (String line; (line = reader.readLine()) != null; ) lines.add(line);
            return lines;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void delete(File file) {
        // listFiles is null for a plain file, which ends the recursion. Children are deleted first
        // because File.delete removes only empty directories.
        File[] files = file.listFiles();
        if (files != null) for (File child : files) delete(child);
        file.delete();
    }
}
