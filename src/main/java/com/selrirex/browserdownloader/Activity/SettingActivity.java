/*
 * Hosts SettingFragment as the whole content area and passes its change flags on when the user
 * leaves. Up and Back both copy the fragment's database and preference change flags into
 * IntentUnit. After this activity has been stopped once, they also start BrowserActivity
 * explicitly. It receives results for bookmark import, whitelist import and request 260, and sends
 * each of them to the fragment.
 */
package com.selrirex.browserdownloader.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.selrirex.browserdownloader.Fragment.SettingFragment;
import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Task.ImportBookmarksTask;
import com.selrirex.browserdownloader.Task.ImportWhitelistTask;
import com.selrirex.browserdownloader.Unit.IntentUnit;
import com.selrirex.browserdownloader.View.BDToast;

import java.io.File;

public class SettingActivity extends BaseActivity {

    private SettingFragment fragment;
    /**
     * Becomes true on any onStop (Home, switching apps, screen off), not only a Home press. It
     * stays true for the rest of this instance.
     */
    private boolean homeWasClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            // return CONSUMED if you don't want the window insets to keep passing down to descendant views
            return windowInsets;
        });
        fragment = new SettingFragment();
        // No layout is set; the fragment replaces whatever is in the content root.
        // commitAllowingStateLoss commits even after state has been saved, at the risk of losing
        // this transaction on restore.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.setting_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void backToBrowserActivity() {
        // Both branches publish the same flags. The only difference is that after a stop the
        // browser is started again, because it may no longer be in front; both paths then finish.
        if (homeWasClicked == false) {
            IntentUnit.setDBChange(fragment.isDBChange());
            IntentUnit.setSPChange(fragment.isSPChange());
        } else {
            IntentUnit.setDBChange(fragment.isDBChange());
            IntentUnit.setSPChange(fragment.isSPChange());
            Intent intent = new Intent(this, BrowserActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                backToBrowserActivity();
        }
        // Every menu item is reported as handled, including ones this switch does not match.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backToBrowserActivity();
                return true;
            default:
                break;
        }
        // Only Back is intercepted; any other key returns false without calling super.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity as stopped, so leaving settings afterwards restarts BrowserActivity
        // rather than only finishing.
        homeWasClicked = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 256 and 259 turn the returned URI path into a File and run an import task against the
        // fragment. A cancelled result or missing data shows a failure toast instead.
        switch (requestCode) {
            case 256: // import bookmarks
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    final File bookmarksFile = new File(intent.getData().getPath());
                    new ImportBookmarksTask(fragment, bookmarksFile).execute();
                } else {
                    BDToast.show(this, R.string.toast_import_bookmarks_failed);
                }
                break;
            case 259: // import whitelist
                if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
                    File whiteListFile = new File(intent.getData().getPath());
                    new ImportWhitelistTask(fragment, whiteListFile).execute();
                } else {
                    BDToast.show(this, R.string.toast_import_whitelist_failed);
                }
                break;
            case 260:
                // The fragment's database change flag is updated only when the result carries
                // "DB_CHANGE"; otherwise it is left unchanged.
                if (resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra("DB_CHANGE")) {
                    fragment.setDBChange(intent.getBooleanExtra("DB_CHANGE", false));
                }
                break;
        }
    }
}
