package com.selrirex.browserdownloader.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog with a message, shown while a task runs.
 */
public class BDProgressDialog extends ProgressDialog {
    public BDProgressDialog(Context context) { super(context); }
}
