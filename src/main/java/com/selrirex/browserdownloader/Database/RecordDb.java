/*
 * Keeps one SQLite helper per application context, with three tables. Bookmarks and history hold
 * title and url rows, and history also stamps the time; the whitelist holds unique domains.
 * Callers pass one of the TABLE_ constants as the table name, because it goes into the queries as
 * it is. Reads return rows in rowid order, which is insertion order.
 */
package com.selrirex.browserdownloader.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's records: bookmarks and history (title, url) and the ad-block whitelist (domain).
 */
public class RecordDb extends SQLiteOpenHelper {
    public static final String TABLE_BOOKMARKS = "bookmarks";
    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_WHITELIST = "whitelist";

    private static final String DATABASE_NAME = "records.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * get rebuilds it when called with a different application context; access is guarded by get's
     * lock.
     */
    private static RecordDb instance = null;
    private final Context appContext;

    /** One open database per application. */
    public static synchronized RecordDb get(Context context) {
        Context appContext = context.getApplicationContext();
        // Comparing the application context, not the caller's own context, lets every Activity
        // share one helper.
        if (instance == null || instance.appContext != appContext) {
            instance = new RecordDb(appContext);
        }
        return instance;
    }

    private RecordDb(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (title TEXT, url TEXT NOT NULL)");
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (title TEXT, url TEXT NOT NULL, time INTEGER)");
        // UNIQUE is what lets addDomain ignore a duplicate.
        db.execSQL("CREATE TABLE " + TABLE_WHITELIST + " (domain TEXT NOT NULL UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Adds a bookmark or history entry. */
    public void addRecord(String table, String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // Only history rows have a time column; adding it for a bookmark would make the insert
        // fail.
        if (TABLE_HISTORY.equals(table)) {
            values.put("time", System.currentTimeMillis());
        }
        getWritableDatabase().insert(table, null, values);
    }

    /** Bookmarks or history as {title, url} pairs, oldest first. */
    public List<String[]> listRecords(String table) {
        List<String[]> records = new ArrayList<>();
        // Ordered by rowid, so exports list records in the order they were added; a title may be
        // null.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"title", "url"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                records.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return records;
    }

    /** Adds a domain to the whitelist; false when it was already there. */
    public boolean addDomain(String domain) {
        ContentValues values = new ContentValues();
        values.put("domain", domain);
        // CONFLICT_IGNORE skips a domain that is already stored, and the insert then reports -1.
        return getWritableDatabase().insertWithOnConflict(TABLE_WHITELIST, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }

    public List<String> listDomains() {
        List<String> domains = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_WHITELIST, new String[]{"domain"}, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                domains.add(cursor.getString(0));
            }
        }
        return domains;
    }

    public boolean hasDomain(String domain) {
        // An exact, case-sensitive match; AdBlock lowercases hosts before asking, and
        // importWhitelist stores domains in lowercase.
        try (Cursor cursor = getReadableDatabase().query(TABLE_WHITELIST, new String[]{"domain"}, "domain = ?", new String[]{domain}, null, null, null)) {
            // True as soon as one row matches.
            return cursor.moveToFirst();
        }
    }

    public void clear(String table) {
        // Deletes every row but keeps the table.
        getWritableDatabase().delete(table, null, null);
    }
}
