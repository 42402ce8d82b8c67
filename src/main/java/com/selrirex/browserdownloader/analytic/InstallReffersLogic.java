package com.selrirex.browserdownloader.analytic;

import android.content.Context;

/** SKELETON */
public class InstallReffersLogic {
    public static void checkIR(Context context) {}
}
