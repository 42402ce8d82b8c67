package com.selrirex.browserdownloader.Unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** SKELETON */
public class ViewUnit {
    public static int getWindowWidth(Context context) { return 0; }
    public static int getWindowHeight(Context context) { return 0; }
    public static float getDensity(Context context) { return 1; }
    public static Bitmap capture(View view, int width, float height, boolean scroll, Bitmap.Config config) { return null; }
}
