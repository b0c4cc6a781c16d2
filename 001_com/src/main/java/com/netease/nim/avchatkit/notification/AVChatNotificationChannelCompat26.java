package com.netease.nim.avchatkit.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.netease.nim.avchatkit.R;

/**
 * The notification channel of team calls (Android 8 and later).
 */
public class AVChatNotificationChannelCompat26 {
    private static final String NIM_CHANNEL_ID = "avchat_team_call";

    public static String getNIMChannelId(Context context) {
        return NIM_CHANNEL_ID;
    }

    public static void createNIMMessageNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(NIM_CHANNEL_ID,
                context.getString(R.string.avchat_call), NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
    }
}
