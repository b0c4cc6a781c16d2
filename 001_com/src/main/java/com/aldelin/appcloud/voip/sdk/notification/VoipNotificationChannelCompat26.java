/*
 * Creates and looks up the VoIP notification channel, only when both the device and the app's
 * targetSdkVersion are Android 8.0 or higher. VoipNotificationHelper calls
 * createVoipNotificationChannel before each incoming-call notification, and passes
 * getVoipChannelId to the builder. Stale channel IDs are deleted and the current channel is
 * created only if missing. Its sound comes from the VoIP config.
 */
package com.aldelin.appcloud.voip.sdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.aldelin.appcloud.voip.sdk.VoipManager;

import java.util.Arrays;
import java.util.List;

/**
 * description: 针对Android8.0及以上的通知渠道 <br>
 */
class VoipNotificationChannelCompat26 {


    //通知渠道ID
    private static final String TQ_VOIP_CHANNEL_ID = "tq_voip_new_channel_002";

    //用户可见的通知渠道名称
    private static final String TQ_VOIP_CHANNEL_NAME = "音视频聊天通知";

    //用户可见的通知渠道描述
    private static final String TQ_VOIP_CHANNEL_DESC = "音视频聊天通知";
    /**
     * Any channel ID listed here is deleted on each create call, so the user's settings show only
     * the current channel.
     */
    private static final List<String> TQ_VOIP_CHANNEL_LEGACY_IDS = Arrays.asList("tq_voip_new_channel_001");

    /**
     * 根据sdk的版本获取通知渠道ID
     *
     * @param context context
     * @return 通知渠道id 如果8.0以下返回null
     */
    static String getVoipChannelId(Context context) {
        // On older devices or targets the null ID is passed to NotificationCompat.Builder, which
        // then uses no channel.
        return isBuildAndTargetO(context) ? TQ_VOIP_CHANNEL_ID : null;

    }

    /**
     * 创建通知渠道
     *
     * @param context context
     */
    static void createVoipNotificationChannel(Context context) {
        // Both checks matter: an app targeting below O on a newer device still runs without
        // channels.
        if (!isBuildAndTargetO(context)) return;

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            for (String legacyId : TQ_VOIP_CHANNEL_LEGACY_IDS) {
                NotificationChannel legacyChannel = manager.getNotificationChannel(legacyId);
                if (legacyChannel != null) {
                    manager.deleteNotificationChannel(legacyId);
                }
            }

            //没有创建通知渠道
            NotificationChannel channel = manager.getNotificationChannel(TQ_VOIP_CHANNEL_ID);
            // A channel that already exists is left as is, because Android keeps an existing
            // channel's sound and importance. A later change to the config sound resource
            // therefore does not reach users who already have this channel.
            if (channel == null) {
                channel = buildVoipChannel(context);
                manager.createNotificationChannel(channel);
            }
        }

    }

    /**
     * IMPORTANCE_HIGH lets the call notification appear as heads-up on Android 8.0 and above,
     * where the channel, not the builder priority, sets importance.
     */
    private static NotificationChannel buildVoipChannel(Context context) {
        //可见的通知渠道名称
        //通知渠道的级别   映射 通知样式
        NotificationChannel channel = new NotificationChannel(TQ_VOIP_CHANNEL_ID, TQ_VOIP_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(TQ_VOIP_CHANNEL_DESC);

        int customSoundRes = VoipManager.getInstance().getVoipConfig().getNotificationSoundRes();
        if (customSoundRes > 0) {
            String soundUri = "android.resource://" + context.getPackageName() + "/" + customSoundRes;
            channel.setSound(Uri.parse(soundUri), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        }

        channel.enableVibration(true);
        channel.setShowBadge(false);

        return channel;
    }

    //8.0及以上sdk构建和targetSdkVersion
    private static boolean isBuildAndTargetO(Context context) {
        //android sdk版本
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                //apk 的targetSdkVersion
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

}
