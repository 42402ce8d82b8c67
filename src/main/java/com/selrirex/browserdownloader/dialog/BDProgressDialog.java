package com.selrirex.browserdownloader.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** SKELETON */
public class BDProgressDialog extends ProgressDialog {
    public BDProgressDialog(Context context) { super(context); }
}
