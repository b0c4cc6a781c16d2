/*
 * Static entry point that clears message notifications through
 * MessageNotificationHelper.clearNotifications.
 */
package com.aldelin.tqim.sdk.notification;

public class MessageNotificationCompat {

    public static void clearNotifications() {
        MessageNotificationHelper.clearNotifications();

        clearMixPushNotifications();
    }

    private static void clearMixPushNotifications() {
    }
}
