/*
 * Keeps a running count under VU_VIDEOSCOUNT_KEY in the default SharedPreferences and sends it,
 * and download progress, through LocalBroadcastManager to receivers in the same process. Storing
 * and broadcasting are separate steps: callers pass the stored value to sendVUCMessage with an
 * action string of their choosing.
 */
package com.selrirex.browserdownloader.Unit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

public class VideosUnit {
    public static final String VU_VIDEOSCOUNT_KEY="vu_videoscount";

    /**
     * Adds incValue and returns the new total without broadcasting. For example, a stored 4 with
     * incValue 2 stores and returns 6, and a negative incValue lowers the count.
     */
    public static int incVUCAndSendMessage(Context context, int incValue) {
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        int v=sp.getInt(VU_VIDEOSCOUNT_KEY,0);
        v+=incValue;
        sp.edit().putInt(VU_VIDEOSCOUNT_KEY,v).apply();
        return v;
    }

    public static void sendVUCMessage(Context context, String messageS, int v) {
        Intent intent=new Intent(messageS);
        // The count is sent under the same key it is stored under, so receivers read it with
        // VU_VIDEOSCOUNT_KEY.
        intent.putExtra(VU_VIDEOSCOUNT_KEY,v);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static final String VU_DOWNLOADPROGRESS_KEY="vu_downloadprogress";
    public static final String VU_DOWNLOADPROGRESS_URL="vu_downloadprogress_url";
    public static final String VU_DOWNLOADPROGRESS_P="vu_downloadprogress_p";
    public static int readVUC(Context context) {
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(VU_VIDEOSCOUNT_KEY,0);
    }
    public static void setVUC(Context context, int c) {
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt(VU_VIDEOSCOUNT_KEY,c).apply();
    }
    /**
     * Receivers get the URL under VU_DOWNLOADPROGRESS_URL and the int p under
     * VU_DOWNLOADPROGRESS_P, both sent on the caller-given action.
     */
    public static void sendVUCProgressMessage(Context context, String messageS, String url, int p) {
        Intent intent=new Intent(messageS);
        intent.putExtra(VU_DOWNLOADPROGRESS_URL,url);
        intent.putExtra(VU_DOWNLOADPROGRESS_P,p);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
