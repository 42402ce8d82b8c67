package com.selrirex.browserdownloader.Browser;

import android.content.Context;

/** SKELETON */
public class AdBlock {
    public AdBlock(Context context) {}

    public boolean isAd(String url) { return false; }

    public boolean isWhite(String url) { return false; }
}
