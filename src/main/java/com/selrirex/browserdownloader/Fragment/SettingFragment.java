package com.selrirex.browserdownloader.Fragment;

import android.preference.PreferenceFragment;

/** SKELETON */
public class SettingFragment extends PreferenceFragment {
    private boolean dbChange = false;
    private boolean spChange = false;

    public void setDBChange(boolean dbChange) { this.dbChange = dbChange; }

    public boolean isDBChange() { return dbChange; }

    public boolean isSPChange() { return spChange; }
}
