package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/** SKELETON */
public class RemoteMessage {
    public String getFrom() { return null; }

    public Notification getNotification() { return null; }

    public Map<String, String> getData() { return new HashMap<>(); }

    public static class Notification {
        public String getTitle() { return null; }

        public String getBody() { return null; }
    }
}
