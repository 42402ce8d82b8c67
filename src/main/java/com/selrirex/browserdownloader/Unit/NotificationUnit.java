/*
 * Builds a notification builder whose badge number is how many entries in BrowserContainer.list()
 * are BDWebView instances, and whose tap opens BrowserActivity. The builder is returned unbuilt,
 * so callers can change it before building and posting it.
 */
package com.selrirex.browserdownloader.Unit;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.selrirex.browserdownloader.Activity.BrowserActivity;
import com.selrirex.browserdownloader.Browser.AlbumController;
import com.selrirex.browserdownloader.Browser.BrowserContainer;
import com.selrirex.browserdownloader.R;
import com.selrirex.browserdownloader.View.BDWebView;

public class NotificationUnit {
    public static final  int HOLDER_ID=415030;

    public static Notification.Builder getHBuilder(Context context) {
        Notification.Builder builder=new Notification.Builder(context);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        int cnt=0;
        // Only BDWebView entries are counted: with three albums of which two are BDWebView, the
        // number is 2, and an empty list gives 0.
        for(AlbumController al: BrowserContainer.list())
        {
            if(al instanceof BDWebView) cnt++;
        }
        builder.setNumber(cnt);
        builder.setSmallIcon(R.drawable.ic_notification_bd);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(context.getString(R.string.notification_content_holder));
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, BrowserActivity.class), PendingIntent.FLAG_MUTABLE));
        return builder;
    }
}
