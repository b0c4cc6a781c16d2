/*
 * Creates and names the four Android notification channels used for message notifications: normal,
 * ring only, vibrate only and no-disturb. Channels exist only when both the device and the app's
 * target SDK are at least API 26; below that, every id getter returns null.
 * createMessageNotificationChannel first localizes the static names, then builds each missing
 * channel from the SDK's StatusBarNotificationConfig, so names must be set before the builders
 * run.
 */
package com.aldelin.tqim.sdk.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.aldelin.tqim.sdk.TQimSDK;
import com.aldelin.tqim.sdk.config.StatusBarNotificationConfig;

import java.util.Locale;

class MessageNotificationChannelCompat26 {

    /**
     * Fixed ids identify the channels to the system. A channel is only built when no channel with
     * its id exists yet, so changed builder settings reach only devices where that id is still
     * new.
     */
    private final static String TQIM_MESSAGE_CHANNEL_ID = "tqim_message_channel_001";
    private final static String TQIM_NO_DISTURB_MESSAGE_CHANNEL_ID = "tqim_message_channel_002";
    private final static String TQIM_JUST_RING_MESSAGE_CHANNEL_ID = "tqim_message_channel_003";
    private final static String TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_ID = "tqim_message_channel_004";

    /**
     * Not final because configLanguage replaces these English defaults. Once replaced, they are
     * not set back to English during the same process.
     */
    private static String TQIM_MESSAGE_CHANNEL_NAME = "Instant messages channel";
    private static String TQIM_MESSAGE_CHANNEL_DESC = "Instant messages notification";
    private static String TQIM_NO_DISTURB_MESSAGE_CHANNEL_NAME = "No disturbing instant messages channel";
    private static String TQIM_NO_DISTURB_MESSAGE_CHANNEL_DESC = "No disturbing instant messages notification";
    private static String TQIM_JUST_RING_MESSAGE_CHANNEL_NAME = "Just ring  channel";
    private static String TQIM_JUST_RING_MESSAGE_CHANNEL_DESC = "Just ring instant messages notification";
    private static String TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_NAME = "Just vibrate  channel";
    private static String TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_DESC = "Just vibrate instant messages notification";

    /**
     * A null id on older systems or targets lets callers build notifications without a channel;
     * the getters never create the channel themselves.
     */
    static String getMessageChannelId(Context context) {
        return isBuildAndTargetO(context) ? TQIM_MESSAGE_CHANNEL_ID : null;
    }

    static String getNoDisturbMessageChannelId(Context context) {
        return isBuildAndTargetO(context) ? TQIM_NO_DISTURB_MESSAGE_CHANNEL_ID : null;
    }
    static String getJustRingMessageChannelId(Context context) {
        return isBuildAndTargetO(context) ? TQIM_JUST_RING_MESSAGE_CHANNEL_ID : null;
    }

    static String getJustVibrateMessageChannelId(Context context) {
        return isBuildAndTargetO(context) ? TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_ID : null;
    }

    /**
     * configLanguage runs first because each builder reads the static name and description fields.
     * Each of the four channels is looked up and created independently, so one existing channel
     * does not stop the others from being created.
     */
    static void createMessageNotificationChannel(Context context) {
        if (isBuildAndTargetO(context)) {
            configLanguage(context);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a NotificationManager nothing is created, and the id getters still return
            // ids for channels that do not exist.
            if (notificationManager != null) {
                NotificationChannel notificationChannel1 = notificationManager.getNotificationChannel(TQIM_MESSAGE_CHANNEL_ID);
                if (notificationChannel1 == null) {
                    notificationChannel1 = buildMessageChannel();
                    notificationManager.createNotificationChannel(notificationChannel1);
                }
                NotificationChannel notificationChannel3 = notificationManager.getNotificationChannel(TQIM_JUST_RING_MESSAGE_CHANNEL_ID);
                if (notificationChannel3 == null) {
                    notificationChannel3 = buildJustRingMessageChannel();
                    notificationManager.createNotificationChannel(notificationChannel3);
                }
                NotificationChannel notificationChannel4 = notificationManager.getNotificationChannel(TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_ID);
                if (notificationChannel4 == null) {
                    notificationChannel4 = buildJustVibrateMessageChannel();
                    notificationManager.createNotificationChannel(notificationChannel4);
                }
                NotificationChannel notificationChannel2 = notificationManager.getNotificationChannel(TQIM_NO_DISTURB_MESSAGE_CHANNEL_ID);
                if (notificationChannel2 == null) {
                    notificationChannel2 = buildNoDisturbMessageChannel();
                    notificationManager.createNotificationChannel(notificationChannel2);
                }

            }
        }
    }

    /**
     * Normal channel at default importance. With a config present, vibration is on, the configured
     * sound string is parsed as a Uri and tagged for instant-communication notifications, the
     * light is used unless ledARGB is -1, and badges follow showBadge. Without a config, only the
     * name, description and importance are set.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel buildMessageChannel() {
        StatusBarNotificationConfig sdkConfig = TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();

        NotificationChannel notificationChannel = new NotificationChannel(TQIM_MESSAGE_CHANNEL_ID, TQIM_MESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(TQIM_MESSAGE_CHANNEL_DESC);
        if (sdkConfig != null) {
            notificationChannel.enableVibration(true);
            if (!TextUtils.isEmpty(sdkConfig.notificationSound)) {
                AudioAttributes audioAttributes;
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT);
                audioAttributes = builder.build();
                notificationChannel.setSound(Uri.parse(sdkConfig.notificationSound), audioAttributes);
            }
            if (sdkConfig.ledARGB != -1) {
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(sdkConfig.ledARGB);
            }
            notificationChannel.setShowBadge(sdkConfig.showBadge);
        }

        return notificationChannel;
    }

    /**
     * Same as the normal channel except vibration is disabled, leaving only the optional custom
     * sound.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel buildJustRingMessageChannel() {
        StatusBarNotificationConfig sdkConfig = TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();

        NotificationChannel notificationChannel = new NotificationChannel(TQIM_JUST_RING_MESSAGE_CHANNEL_ID, TQIM_JUST_RING_MESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(TQIM_JUST_RING_MESSAGE_CHANNEL_DESC);
        if (sdkConfig != null) {
            notificationChannel.enableVibration(false);
            if (!TextUtils.isEmpty(sdkConfig.notificationSound)) {
                AudioAttributes audioAttributes;
                AudioAttributes.Builder builder = new AudioAttributes.Builder();
                builder.setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT);
                audioAttributes = builder.build();
                notificationChannel.setSound(Uri.parse(sdkConfig.notificationSound), audioAttributes);
            }
            if (sdkConfig.ledARGB != -1) {
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(sdkConfig.ledARGB);
            }
            notificationChannel.setShowBadge(sdkConfig.showBadge);
        }

        return notificationChannel;
    }

    /**
     * Vibrate-only channel: setSound(null, null) removes the channel sound, and no custom sound is
     * applied.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel buildJustVibrateMessageChannel() {
        StatusBarNotificationConfig sdkConfig = TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();

        NotificationChannel notificationChannel = new NotificationChannel(TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_ID, TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_DESC);
        if (sdkConfig != null) {
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(null, null);
            if (sdkConfig.ledARGB != -1) {
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(sdkConfig.ledARGB);
            }
            notificationChannel.setShowBadge(sdkConfig.showBadge);
        }

        return notificationChannel;
    }

    /**
     * No-disturb channel uses low importance and turns off both sound and vibration; lights and
     * badge still follow the config.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationChannel buildNoDisturbMessageChannel() {
        StatusBarNotificationConfig sdkConfig = TQimSDK.getInstance().getTQimConfiguration().getStatusBarNotificationConfig();

        NotificationChannel notificationChannel = new NotificationChannel(TQIM_NO_DISTURB_MESSAGE_CHANNEL_ID, TQIM_NO_DISTURB_MESSAGE_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription(TQIM_NO_DISTURB_MESSAGE_CHANNEL_DESC);
        if (sdkConfig != null) {
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null);
            if (sdkConfig.ledARGB != -1) {
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(sdkConfig.ledARGB);
            }
            notificationChannel.setShowBadge(sdkConfig.showBadge);
        }

        return notificationChannel;
    }

    /**
     * Both checks are needed: an API 26 device running an app that targets an older SDK does not
     * get channels or channel ids.
     */
    private static boolean isBuildAndTargetO(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    /**
     * A language code ending in "zh", for example "zh", switches every channel name and
     * description to Chinese; any other locale keeps the current values.
     */
    private static void configLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language != null && language.endsWith("zh")) {
            TQIM_MESSAGE_CHANNEL_NAME = "消息通知";
            TQIM_MESSAGE_CHANNEL_DESC = "消息通知";
            TQIM_NO_DISTURB_MESSAGE_CHANNEL_NAME = "免打扰消息通知";
            TQIM_NO_DISTURB_MESSAGE_CHANNEL_DESC = "免打扰消息通知";
            TQIM_JUST_RING_MESSAGE_CHANNEL_NAME = "仅响铃消息通知";
            TQIM_JUST_RING_MESSAGE_CHANNEL_DESC = "仅响铃消息通知";
            TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_NAME = "仅震动消息通知";
            TQIM_JUST_VIBRATE_MESSAGE_CHANNEL_DESC = "仅震动消息通知";
        }
    }
}
