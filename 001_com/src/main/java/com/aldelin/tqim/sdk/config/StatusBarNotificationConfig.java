package com.aldelin.tqim.sdk.config;

/**
 * What incoming-message notifications look like and when they are shown. Do-not-disturb times are
 * "HH:mm".
 */
public class StatusBarNotificationConfig {
    public Class<?> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public String notificationSound;
    public NotificationFoldStyle notificationFoldStyle = NotificationFoldStyle.ALL;
    public boolean downTimeToggle;
    public String downTimeBegin;
    public String downTimeEnd;
    public boolean downTimeEnableNotification = true;
    public boolean showBadge = true;
    public boolean hideContent;
    public boolean titleOnlyShowAppName;
    public boolean ring = true;
    public boolean vibrate = true;
}
