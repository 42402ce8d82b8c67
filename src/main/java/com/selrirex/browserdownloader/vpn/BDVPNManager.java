package com.selrirex.browserdownloader.vpn;

/**
 * Holds the Activity that a VPN notification opens.
 */
public class BDVPNManager {
    private static Class<?> notificationActivityClass = null;

    public static void setNotificationActivityClass(Class<?> activityClass) {
        notificationActivityClass = activityClass;
    }
}
