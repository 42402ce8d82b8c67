package com.selrirex.browserdownloader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.selrirex.browserdownloader.App;
import com.selrirex.browserdownloader.CryptUtils;
import com.selrirex.browserdownloader.ads.PurchaseUtils;

/**
 * The launcher: sets the app up, then shows the intro on the first run of this version and the
 * browser otherwise.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before B_FIRST_RUN_2 is written, so AppOpenManager still sees the first run.
        ((App) getApplication()).internalInit(null);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        int currentVersion = 0;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent;
        if (sp.getInt("B_FIRST_RUN_2", 0) != currentVersion) {
            sp.edit().putInt("B_FIRST_RUN_2", currentVersion).apply();
            intent = new Intent(this, IntroActivity.class);
            intent.putExtra("isPurchased", sp.getBoolean(CryptUtils.md5(PurchaseUtils.getCurrentProductID(this)), false));
        } else {
            intent = new Intent(this, BrowserActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
