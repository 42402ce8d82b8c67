package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for Firebase Cloud Messaging's service
 * (com.google.firebase.messaging.FirebaseMessagingService). The push service starts it with one
 * message as extras: "from" (sender), "gcm.notification.title" and "gcm.notification.body" (the
 * notification part, when either is there) and the data pairs; each start hands that message to
 * onMessageReceived.
 */
public class FirebaseMessagingService extends Service {
    private static final String TITLE = "gcm.notification.title";
    private static final String BODY = "gcm.notification.body";

    public void onMessageReceived(RemoteMessage remoteMessage) {}

    public void onNewToken(String token) {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
            String title = extras.getString(TITLE);
            String body = extras.getString(BODY);
            RemoteMessage.Notification notification = title == null && body == null ? null : new RemoteMessage.Notification(title, body);
            onMessageReceived(new RemoteMessage(extras.getString("from"), data, notification));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }
}
