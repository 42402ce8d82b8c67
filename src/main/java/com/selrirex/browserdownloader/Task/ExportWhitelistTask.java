/*
 * Exports the whitelist off the UI thread behind a non-cancelable progress dialog, then reports
 * the outcome in a toast. onPreExecute shows the dialog, doInBackground calls
 * BrowserUnit.exportWhitelist and stores the returned path, and onPostExecute closes the dialog
 * and shows success with that path appended, or failure.
 */
package com.selrirex.browserdownloader.Task;

import android.content.Context;

import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.Unit.BrowserUnit;
import com.selrirex.browserdownloader.Utils.SAsyncTask;
import com.selrirex.browserdownloader.View.BDToast;
import com.selrirex.browserdownloader.dialog.BDProgressDialog;

import java.lang.ref.WeakReference;

public class ExportWhitelistTask extends SAsyncTask<Void, Void, Boolean> {

    /**
     * Held weakly so that a pending task does not keep an Activity context alive.
     */
    private WeakReference<Context> context;
    private BDProgressDialog dialog;
    /**
     * Written on the background thread and read in onPostExecute to build the success message.
     */
    private String path;

    public ExportWhitelistTask(Context context) {
        this.context = new WeakReference<>(context);
        this.dialog = null;
        this.path = null;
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
        path = BrowserUnit.exportWhitelist(context.get());

        if (isCancelled()) return false;

        // Success means a non-empty path; both null and "" count as failure.
        return path != null && !path.isEmpty();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dialog.hide();
        dialog.dismiss();

        if (result) {
            BDToast.show(context.get(), context.get().getString(R.string.toast_export_whitelist_successful) + path);
        } else {
            BDToast.show(context.get(), R.string.toast_export_whitelist_failed);
        }
    }
}
