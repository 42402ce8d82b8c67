/*
 * Imports whitelist entries from a file off the UI thread behind a non-cancelable progress dialog.
 * doInBackground stores the count returned by BrowserUnit.importWhitelist. onPostExecute closes
 * the dialog, and on success it flags the SettingFragment's data as changed and toasts the
 * imported count, otherwise it shows a failure toast.
 */
package com.selrirex.browserdownloader.Task;

import android.content.Context;

import com.selrirex.browserdownloader.Fragment.SettingFragment;
import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Unit.BrowserUnit;
import com.selrirex.browserdownloader.Utils.SAsyncTask;
import com.selrirex.browserdownloader.View.BDToast;
import com.selrirex.browserdownloader.dialog.BDProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImportWhitelistTask extends SAsyncTask<Void, Void, Boolean> {

    /**
     * The fragment and its context are both held weakly. The context is captured once, at
     * construction, from fragment.getContext().
     */
    private WeakReference<SettingFragment> fragment;
    private WeakReference<Context> context;
    private BDProgressDialog dialog;
    private File file;
    private int count;

    public ImportWhitelistTask(SettingFragment fragment, File file) {
        this.fragment = new WeakReference<>(fragment);
        this.context = new WeakReference<>(fragment.getContext());
        this.dialog = null;
        this.file = file;
        this.count = 0;
    }

    @Override
    protected void onPreExecute() {
        dialog = new BDProgressDialog(context.get());
        dialog.setCancelable(false);
        dialog.setMessage(context.get().getString(R.string.toast_wait_a_minute));
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        count = BrowserUnit.importWhitelist(context.get(), file);

        if (isCancelled()) return false;

        // A count of zero still counts as success, and only a negative count is a failure. For
        // example, 5 imported entries give a toast that ends in "5".
        return count >= 0;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dialog.hide();
        dialog.dismiss();

        if (result) {
            // Marks the fragment's data as changed so that it knows the stored whitelist was
            // altered.
            fragment.get().setDBChange(true);
            BDToast.show(context.get(), context.get().getString(R.string.toast_import_whitelist_successful) + count);
        } else {
            BDToast.show(context.get(), R.string.toast_import_whitelist_failed);
        }
    }
}
