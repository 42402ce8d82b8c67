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
     * Draws the view on white into a bitmap of the given size: from its top left, or from where it
     * is scrolled to when scroll is true.
     */
    public static Bitmap capture(View view, int width, float height, boolean scroll, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(width, (int) height, config);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        if (scroll) {
            canvas.translate(-view.getScrollX(), -view.getScrollY());
        }
        view.draw(canvas);
        return bitmap;
    }
}
