package com.selrirex.browserdownloader.Unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * Screen sizes and drawing a view into a bitmap.
 */
public class ViewUnit {
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the view on white into a bitmap of the given size. Only the whole-page capture from the
     * top left is used, so scroll is not read.
     */
    public static Bitmap capture(View view, int width, float height, boolean scroll, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, (int) height, config);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
