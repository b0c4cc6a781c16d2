/*
 * Stand-in for the NetEase IM SDK (NIM), served only with native code for Android devices and
 * backed by NetEase's own servers: a plain client that lets the app's code run. The client hands out its
 * services; messages sent through them are kept on this device (see MsgService).
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NIMClient {
    private static final List<CustomNotification> SENT = new CopyOnWriteArrayList<>();
    private static final MsgService MSG_SERVICE = SENT::add;
    private static Context context;
    private static SDKOptions options;
    private static boolean notificationEnabled;

    /** Starts the client; a non-null login signs in at once (the stand-in keeps no account). */
    public static void init(Context appContext, LoginInfo info, SDKOptions sdkOptions) {
        context = appContext.getApplicationContext();
        options = sdkOptions == null ? new SDKOptions() : sdkOptions;
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static void toggleNotification(boolean on) {
        notificationEnabled = on;
    }

    public static boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == MsgService.class) {
            return (T) MSG_SERVICE;
        }
        throw new IllegalArgumentException("no service " + clazz.getName());
    }

    /** The custom notifications sent from this device, oldest first. */
    public static List<CustomNotification> getSentCustomNotifications() {
        return SENT;
    }
}
