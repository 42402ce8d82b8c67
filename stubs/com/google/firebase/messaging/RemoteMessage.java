package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stands in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage):
 * the sender, the data pairs and, for a notification message, its title and body.
 */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() { return from; }

    /** Null for a data-only message. */
    public Notification getNotification() { return notification; }

    public Map<String, String> getData() { return data; }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() { return title; }

        public String getBody() { return body; }
    }
}
