/*
 * Stand-in for the NetEase IM SDK (NIM), served only with native code for Android devices and
 * backed by NetEase's own servers: a plain client that lets the app's code run. Push settings of a custom notification.
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomNotificationConfig {
    public boolean enablePush = true;
    public boolean enablePushNick = true;
    public boolean enableUnreadCount = true;
}
