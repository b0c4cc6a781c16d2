/*
 * Stand-in for NIM's StatusBarNotificationConfig: the screen a message notification opens and its
 * icon.
 */
package com.netease.nimlib.sdk;

import android.app.Activity;

public class StatusBarNotificationConfig {
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
