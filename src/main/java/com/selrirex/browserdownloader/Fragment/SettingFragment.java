/*
 * Shows the preference screen and tracks two facts for its Activity. The first is whether one of
 * the screen's own preferences changed while it was in front. The second is whether the database
 * changed, which the Activity sets. Export items run background tasks at once, while import items
 * only open a file picker whose result goes to the Activity.
 */
package com.selrirex.browserdownloader.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Task.ExportBookmarksTask;
import com.selrirex.browserdownloader.Task.ExportWhitelistTask;

/**
 * The settings list: what clearing data clears, and export/import of bookmarks and whitelist.
 * Imports pick a file for the activity's result (256 bookmarks, 259 whitelist).
 */
public class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Set from outside through setDBChange; nothing in this class sets it.
     */
    private boolean dbChange = false;
    private boolean spChange = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_setting);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener runs only between onResume and onPause, so changes made while the screen is
        // hidden are not counted.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Only the screen's own preferences count; the app also writes other values to these preferences.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        if (findPreference(key) != null) spChange = true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        String key = preference.getKey();
        // Keys are compared with string resources, so they must match the keys used in the
        // preference XML.
        if (getString(R.string.sp_export_bookmarks).equals(key)) {
            new ExportBookmarksTask(getActivity()).execute();
        } else if (getString(R.string.sp_import_bookmarks).equals(key)) {
            pickFile(256);
        } else if (getString(R.string.sp_export_whitelist).equals(key)) {
            new ExportWhitelistTask(getActivity()).execute();
        } else if (getString(R.string.sp_import_whitelist).equals(key)) {
            pickFile(259);
        } else {
            // Any other item keeps the default handling; returning true below marks the click as
            // consumed.
            return super.onPreferenceTreeClick(screen, preference);
        }
        return true;
    }

    private void pickFile(int requestCode) {
        // Accepts any text type; CATEGORY_OPENABLE asks only for content that can be opened as a
        // stream.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("text/*").addCategory(Intent.CATEGORY_OPENABLE);
        // Started from the Activity, so the result reaches the Activity's onActivityResult, not
        // this fragment's.
        getActivity().startActivityForResult(intent, requestCode);
    }

    public void setDBChange(boolean dbChange) { this.dbChange = dbChange; }

    public boolean isDBChange() { return dbChange; }

    public boolean isSPChange() { return spChange; }
}
