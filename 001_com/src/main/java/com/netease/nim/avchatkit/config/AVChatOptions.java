package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

/**
 * What the host gives the call kit: the screen a notification opens (entranceActivity), the
 * screen a pushed notice opens (pushActivity), the notification icon, and what to do on logout.
 */
public class AVChatOptions {
    public Class<? extends Activity> entranceActivity;
    public Class<? extends Activity> pushActivity;
    public int notificationIconRes;

    public void logout(Context context) {
    }
}
