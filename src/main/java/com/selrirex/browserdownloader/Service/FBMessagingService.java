/*
 * Receives Firebase Cloud Messaging pushes and shows each one as a system notification that opens
 * SplashActivity. onMessageReceived acts only on messages that carry a notification payload. It
 * passes the title, body and data map to sendNotification, which copies every data entry into the
 * launch intent as a string extra. onNewToken logs each refreshed token and hands it to
 * sendRegistrationToServer.
 */
package com.selrirex.browserdownloader.Service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.selrirex.browserdownloader.Activity.SplashActivity;
import com.selrirex.browserdownloader.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FBMessagingService extends FirebaseMessagingService {

    private static final String TAG = FBMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // A data-only message, with no notification part, is logged by sender only and produces no
        // notification here.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(),
                    remoteMessage.getData()
            );
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
        Log.d(TAG, "scheduleJob");
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageTitle,
                                  String messageBody,
                                  Map<String, String> params) {

        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP means that if SplashActivity is already in the task, the activities above it
        // are finished instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (params != null) {
            for (String key: params.keySet()) {
                String value = params.get(key);
                Log.d(TAG, "Key: "+key+ " Value: "+value);
                // Each data pair becomes an extra under the same key, so the opened activity can
                // read it with getStringExtra on that key.
                intent.putExtra(key, value);
            }
        }


        // With request code 0 and FLAG_UPDATE_CURRENT, a later notification replaces the extras of
        // the existing PendingIntent, because intents that differ only in extras match.
        // FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        |PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.fcm_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.app_name)+" notify channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed id 0, each new notification replaces the one before it instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
