/*
 * Shows short toasts from text or from a string resource.
 */
package com.selrirex.browserdownloader.View;

import android.content.Context;
import android.widget.Toast;

public class BDToast {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Resolved through the context, so the context's locale decides the language.
     */
    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
